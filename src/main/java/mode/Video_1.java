/*
 * Serializable data holder for one video entry: a set of string fields and one int with plain
 * getters and setters, a public position field, two string flags with defaults, and an optional
 * list of Video_Record entries. Nothing is computed; every accessor reads or writes its field
 * directly.
 */
package mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Video_1 implements Serializable {


    /**
     * Fixed so serialized instances stay readable while the field set is unchanged; changing it
     * makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String updateDate;
    private String name;
    private int programaId;
    private String id;
    private String prarentId;
    private String cateCode;
    private String createDate;
    private String imgUrl;
    private String catId;
    private String uploadDate;
    private String url;
    /**
     * Public with no accessors, so callers set and read it directly; defaults to 0.
     */
    public int position;
    /**
     * Starts as the empty string rather than null, so callers can use string methods on it before
     * any set.
     */
    private String isexer = "";
    /**
     * Defaults to "1,2,3" until setIsVIDEO replaces it.
     */
    private String isVIDEO = "1,2,3";

    public String getIsexer() {
        return isexer;
    }

    public void setIsexer(String isexer) {
        this.isexer = isexer;
    }

    public String getIsVIDEO() {
        return isVIDEO;
    }

    public void setIsVIDEO(String isVIDEO) {
        this.isVIDEO = isVIDEO;
    }

    public ArrayList<Video_Record> getVideo_records() {
        return video_records;
    }

    public void setVideo_records(ArrayList<Video_Record> video_records) {
        this.video_records = video_records;
    }

    /**
     * Declared after its accessors; null until setVideo_records is called, and the setter stores
     * the given list itself, so later changes to that list show through here.
     */
    private ArrayList<Video_Record> video_records;

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgramaId(int programaId) {
        this.programaId = programaId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrarentId(String prarentId) {
        this.prarentId = prarentId;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getName() {
        return name;
    }

    public int getProgramaId() {
        return programaId;
    }

    public String getId() {
        return id;
    }

    public String getPrarentId() {
        return prarentId;
    }

    public String getCateCode() {
        return cateCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCatId() {
        return catId;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getUrl() {
        return url;
    }

}
