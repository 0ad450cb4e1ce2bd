/*
 * A Serializable carrier: name can only be set here, while postsId and userId can be both set and
 * read.
 */
package jlsx.grss.com.jlsx.friends;

import java.io.Serializable;

/**
 * 传给赞过的用户列表：哪个帖子（postsId）、帖子作者（userId）；name 为列表排序用的名字
 */
public class SortModel implements Serializable {
    private String name;
    private String postsId;
    private String userId;

    public void setName(String name) {
        this.name = name;
    }

    public String getPostsId() {
        return postsId;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
