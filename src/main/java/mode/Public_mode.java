/*
 * Exposes a type code, seven context strings and a url as public fields without accessors.
 */
package mode;

import welderia.LMMode;

public class Public_mode extends LMMode{


		public int type;
		public String context;
		public String context1;
		public String context2;
		public String context3;
		public String context4;
		public String context5;
		public String context6;
		public String url;


}
