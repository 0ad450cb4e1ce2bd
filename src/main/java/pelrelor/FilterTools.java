/*
 * Applies one of fourteen tone-curve color filters to a bitmap, chosen by an integer type from 0
 * to 14. Each nonzero case loads a curve file from the app's raw resources into a
 * GPUImageToneCurveFilter, hands the source bitmap and that filter to a GPUImage bound to the
 * given context, and returns the rendered result; type 0 passes the bitmap through untouched. The
 * numbering matches the order of EffectService.getLocalFilters, so index 4 in that list (ACV_FUGU)
 * corresponds to case 4 reading R.raw.fugu.
 */
package pelrelor;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorlavel.jlsxuser.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class FilterTools {

    /**
     * type picks the curve; x is the source bitmap and is only read.
     */
    public static Bitmap createFilterForType(final Context context, int type,Bitmap x) {
        Bitmap out=null;
        // Both objects are built before the switch, so they are also created for type 0 and for
        // the invalid types that throw.
        GPUImageToneCurveFilter filter =  new GPUImageToneCurveFilter();
        GPUImage mGPUImage=new GPUImage(context);
        switch (type) {
            case 0:
                // Returns the very same Bitmap object passed in, not a copy, so a caller that
                // recycles the result also recycles its input.
                out=x;
                break;
            case 1:
            	
                // The curve must be loaded into the filter before rendering, since
                // getBitmapWithFilterApplied uses the filter's current curves; every other case
                // repeats this load, set, render sequence with its own resource.
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.aimei));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                // Renders off-screen and returns a new bitmap, leaving x as it was.
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 2:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.danlan));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 3:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.danhuang));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 4:
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.fugu));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();

                break;
            case 5:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.gaoleng));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 6:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.huaijiu));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 7:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.jiaopian));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 8:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.keai));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 9:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.lomo));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 10:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.morenjiaqiang));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 11:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.nuanxin));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 12:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.qingxin));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 13:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.rixi));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            case 14:
            	
                filter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.wennuan));
                mGPUImage.setImage(x);
                mGPUImage.setFilter(filter);
                out=  mGPUImage.getBitmapWithFilterApplied();
                break;
            // Any type below 0 or above 14, such as 15, lands here and throws
            // IllegalStateException instead of returning null.
            default:
                throw new IllegalStateException("No filter of that type!");
        }
        // For types 1 to 14 the result is a different Bitmap from x, so the caller has two bitmaps
        // to manage.
        return out;
    }

}
