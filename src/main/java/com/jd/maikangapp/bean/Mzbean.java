/*
 * Plain data holder with an address, a phone, two ids and 21 further text fields, with one getter
 * and setter each and no logic. Getters return fields exactly as stored, so unset ones come back
 * as null. DoctortimeBean, by contrast, replaces null or empty values with its fallback.
 */
package com.jd.maikangapp.bean;

public class Mzbean {
	String address;
	String doctor_id;
	/**
	 * Seven groups of three fields, with names ending in a, e or m. Each one has its own accessor
	 * pair below.
	 */
	String fra, fre, frm, moa, moe, mom, saa, sae, sam, sua, sue, sum, tha, the, thm, tua, tue, tum, wea, wee, wem;
	String id;
	String phone;
	
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	/**
	 * Returns null when the field was never set; there is no empty-string fallback here.
	 */
	public String getFra() {
		return fra;
	}
	public void setFra(String fra) {
		this.fra = fra;
	}
	public String getFre() {
		return fre;
	}
	public void setFre(String fre) {
		this.fre = fre;
	}
	public String getFrm() {
		return frm;
	}
	public void setFrm(String frm) {
		this.frm = frm;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMoa() {
		return moa;
	}
	public void setMoa(String moa) {
		this.moa = moa;
	}
	public String getMoe() {
		return moe;
	}
	public void setMoe(String moe) {
		this.moe = moe;
	}
	public String getMom() {
		return mom;
	}
	public void setMom(String mom) {
		this.mom = mom;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSaa() {
		return saa;
	}
	public void setSaa(String saa) {
		this.saa = saa;
	}
	public String getSae() {
		return sae;
	}
	public void setSae(String sae) {
		this.sae = sae;
	}
	public String getSam() {
		return sam;
	}
	public void setSam(String sam) {
		this.sam = sam;
	}
	public String getSua() {
		return sua;
	}
	public void setSua(String sua) {
		this.sua = sua;
	}
	public String getSue() {
		return sue;
	}
	public void setSue(String sue) {
		this.sue = sue;
	}
	/**
	 * Only returns the stored field; it calculates nothing.
	 */
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getTha() {
		return tha;
	}
	public void setTha(String tha) {
		this.tha = tha;
	}
	/**
	 * A plain getter for the field named the.
	 */
	public String getThe() {
		return the;
	}
	public void setThe(String the) {
		this.the = the;
	}
	public String getThm() {
		return thm;
	}
	public void setThm(String thm) {
		this.thm = thm;
	}
	public String getTua() {
		return tua;
	}
	public void setTua(String tua) {
		this.tua = tua;
	}
	public String getTue() {
		return tue;
	}
	public void setTue(String tue) {
		this.tue = tue;
	}
	public String getTum() {
		return tum;
	}
	public void setTum(String tum) {
		this.tum = tum;
	}
	public String getWea() {
		return wea;
	}
	public void setWea(String wea) {
		this.wea = wea;
	}
	public String getWee() {
		return wee;
	}
	public void setWee(String wee) {
		this.wee = wee;
	}
	/**
	 * The last accessor pair, which stores and returns the value unchanged, like every other pair
	 * in the class.
	 */
	public String getWem() {
		return wem;
	}
	public void setWem(String wem) {
		this.wem = wem;
	}
	
	
	
}
