/*
 * Plain data holder for a doctor's profile, with a getter and setter per field and no logic.
 * Fields are declared throughout the class, between the accessors, so the full set is spread
 * across the file. Numeric counts are kept as int, and everything else is text or a text array.
 */
package com.jd.maikangapp.bean;

public class FamousdoctorBean {
    String title,dintroduce,isFree,isConsultation,price,pricemax;
    /**
     * The getter returns this same array, not a copy, so changing its elements through the getter
     * also changes the bean.
     */
    String[] goodat;

    public String getDintroduce() {
        return dintroduce;
    }

    public void setDintroduce(String dintroduce) {
        this.dintroduce = dintroduce;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getIsConsultation() {
        return isConsultation;
    }

    public void setIsConsultation(String isConsultation) {
        this.isConsultation = isConsultation;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPricemax() {
        return pricemax;
    }

    public void setPricemax(String pricemax) {
        this.pricemax = pricemax;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The int fields here and below default to 0 when never set, so 0 cannot be told apart from a
     * missing value.
     */
    int commentNum;
    int num;
    String projectname;
    String img;
    String advantage;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    /**
     * Declared after its accessors. Field order has no effect on Java, so these later fields work
     * like those at the top.
     */
    String fee;

    public String getRyid() {
        return ryid;
    }

    public void setRyid(String ryid) {
        this.ryid = ryid;
    }

    String ryid;
    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    /**
     * A boxed Boolean that is null until set, so code that unboxes getbFollow must check for null.
     */
    Boolean bFollow;

    public Boolean getbFollow() {
        return bFollow;
    }

    public void setbFollow(Boolean bFollow) {
        this.bFollow = bFollow;
    }

    /**
     * Kept as int here, unlike the String cases field in DoctorBean, so the two beans cannot share
     * values without conversion.
     */
    int    cases;

    public int getCases() {
        return cases;
    }

    public void setCases(int cases) {
        this.cases = cases;
    }

    /**
     * Also an int defaulting to 0, unlike the text reserve field in DoctorBean.
     */
    int    reserve;

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    /**
     * Text fields with accessors below; each one is null until its setter is called.
     */
    String coverimg;
    String doctor_name;
    String experience;
    String goodatDetails;
    String goodatids;
    String honor;
    String hospital_id;
    String hospital_name;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String[] getGoodat() {
        return goodat;
    }

    public void setGoodat(String[] goodat) {
        this.goodat = goodat;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The id and introduce fields are read by getId and getIntroduce at the end of the class.
     */
    String id;
    String introduce;

        /**
         * Its accessor pair sits among the hospital accessors further down.
         */
        String  projectid;
    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getGoodatDetails() {
        return goodatDetails;
    }

    public void setGoodatDetails(String goodatDetails) {
        this.goodatDetails = goodatDetails;
    }

    public String getGoodatids() {
        return goodatids;
    }

    public void setGoodatids(String goodatids) {
        this.goodatids = goodatids;
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }


}
