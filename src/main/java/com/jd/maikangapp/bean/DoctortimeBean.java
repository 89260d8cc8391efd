/*
 * Holds a set of text fields and gives each one a getter that never returns null. A null or empty
 * field is read back as the value of s, and any other value comes back unchanged. Setters store
 * whatever they are given without checking it, so the substitution happens only when the field is
 * read.
 */
package com.jd.maikangapp.bean;

import android.text.TextUtils;

public class DoctortimeBean {
	/**
	 * The first group has 28 fields, each with its own getter and setter further down.
	 */
	String fas, fae, fms, fme, sams, same, mas, mae, mms, mme, was, wae, wms, wme, suas, suae, sums, sume, tuas, tuae, tums, tume, thas, thae, thms, thme, saas, saae;
	/**
	 * The second group has 14 more fields, handled exactly like the first group.
	 */
	String fee, fes,mee,mes,saee,saes,suee,sues,thee,thes,tuee,tus,wee,wes;
	/**
	 * The fallback returned by every getter when its field is null or empty. It has no setter, and
	 * it is the one field with an initial value.
	 */
	String s="";

	public String getFee() {
		// TextUtils.isEmpty is true for both null and a zero-length string, so either one gives s.
		// A value made only of spaces is not empty and is returned as it is.
		return !TextUtils.isEmpty(fee)? fee:s;
	}

	public void setFee(String fee) {
		// Stores null or empty values as given; for example, setFee(null) followed by getFee()
		// returns s, not null.
		this.fee = fee;
	}

	public String getFes() {
		return !TextUtils.isEmpty(fes)? fes:s;
	}

	public void setFes(String fes) {
		this.fes = fes;
	}

	public String getMee() {
		return !TextUtils.isEmpty(mee)? mee:s;
	}

	public void setMee(String mee) {
		this.mee = mee;
	}

	public String getMes() {
		return !TextUtils.isEmpty(mes)? mes:s;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public String getSaee() {
		return !TextUtils.isEmpty(saee)? saee:s;
	}

	public void setSaee(String saee) {
		this.saee = saee;
	}

	public String getSaes() {
		return !TextUtils.isEmpty(saes)? saes:s;
	}

	public void setSaes(String saes) {
		this.saes = saes;
	}

	public String getSuee() {
		return !TextUtils.isEmpty(suee)? suee:s;
	}

	public void setSuee(String suee) {
		this.suee = suee;
	}

	public String getSues() {
		return !TextUtils.isEmpty(sues)? sues:s;
	}

	public void setSues(String sues) {
		this.sues = sues;
	}

	public String getThee() {
		return !TextUtils.isEmpty(thee)? thee:s;
	}

	public void setThee(String thee) {
		this.thee = thee;
	}

	public String getThes() {
		return !TextUtils.isEmpty(thes)? thes:s;
	}

	public void setThes(String thes) {
		this.thes = thes;
	}

	public String getTuee() {
		return !TextUtils.isEmpty(tuee)? tuee:s;
	}

	public void setTuee(String tuee) {
		this.tuee = tuee;
	}

	public String getTus() {
		return !TextUtils.isEmpty(tus)? tus:s;
	}

	public void setTus(String tus) {
		this.tus = tus;
	}

	public String getWee() {
		return !TextUtils.isEmpty(wee)? wee:s;
	}

	public void setWee(String wee) {
		this.wee = wee;
	}

	public String getWes() {
		return !TextUtils.isEmpty(wes)? wes:s;
	}

	public void setWes(String wes) {
		this.wes = wes;
	}

	/**
	 * The accessors from here on cover the first field group and use the same fallback.
	 */
	public String getFae() {
		return !TextUtils.isEmpty(fae)? fae :s;
	}
	public void setFae(String fae) {
		this.fae = fae;
	}
	public String getFas() {
		return !TextUtils.isEmpty(fas)? fas :s;
	}
	public void setFas(String fas) {
		this.fas = fas;
	}
	public String getFme() {
		return !TextUtils.isEmpty(fme)? fme :s;
	}
	public void setFme(String fme) {
		this.fme = fme;
	}
	public String getFms() {
		return !TextUtils.isEmpty(fms)? fms :s;
	}
	public void setFms(String fms) {
		this.fms = fms;
	}
	public String getMae() {
		return !TextUtils.isEmpty(mae)? mae :s;
	}
	public void setMae(String mae) {
		this.mae = mae;
	}
	public String getMas() {
		return  !TextUtils.isEmpty(mas)?mas :s;
	}
	public void setMas(String mas) {
		this.mas = mas;
	}
	public String getMme() {
		return !TextUtils.isEmpty(mme)? mme :s;
	}
	public void setMme(String mme) {
		this.mme = mme;
	}
	public String getMms() {
		return !TextUtils.isEmpty(mms)? mms :s;
	}
	public void setMms(String mms) {
		this.mms = mms;
	}
	public String getSaae() {
		return !TextUtils.isEmpty(saae)? saae :s;
	}
	public void setSaae(String saae) {
		this.saae = saae;
	}
	public String getSaas() {
		return !TextUtils.isEmpty(saas)? saas :s;
	}
	public void setSaas(String saas) {
		this.saas = saas;
	}
	public String getSame() {
		return !TextUtils.isEmpty(same)? same :s;
	}
	public void setSame(String same) {
		this.same = same;
	}
	public String getSams() {
		return !TextUtils.isEmpty(sams)? sams :s;
	}
	public void setSams(String sams) {
		this.sams = sams;
	}
	public String getSuae() {
		return !TextUtils.isEmpty(suae)? suae :s;
	}
	public void setSuae(String suae) {
		this.suae = suae;
	}
	public String getSuas() {
		return !TextUtils.isEmpty(suas)? suas :s;
	}
	public void setSuas(String suas) {
		this.suas = suas;
	}
	public String getSume() {
		return !TextUtils.isEmpty(sume)? sume :s;
	}
	public void setSume(String sume) {
		this.sume = sume;
	}
	public String getSums() {
		return !TextUtils.isEmpty(sums)? sums :s;
	}
	public void setSums(String sums) {
		this.sums = sums;
	}
	public String getThae() {
		return !TextUtils.isEmpty(thae)? thae :s;
	}
	public void setThae(String thae) {
		this.thae = thae;
	}
	public String getThas() {
		return !TextUtils.isEmpty(thas)? thas :s;
	}
	public void setThas(String thas) {
		this.thas = thas;
	}
	public String getThme() {
		return !TextUtils.isEmpty(thme)? thme :s;
	}
	public void setThme(String thme) {
		this.thme = thme;
	}
	public String getThms() {
		return !TextUtils.isEmpty(thms)? thms :s;
	}
	public void setThms(String thms) {
		this.thms = thms;
	}
	public String getTuae() {
		return !TextUtils.isEmpty(tuae)? tuae :s;
	}
	public void setTuae(String tuae) {
		this.tuae = tuae;
	}
	public String getTuas() {
		return !TextUtils.isEmpty(tuas)? tuas :s;
	}
	public void setTuas(String tuas) {
		this.tuas = tuas;
	}
	public String getTume() {
		return !TextUtils.isEmpty(tume)? tume :s;
	}
	public void setTume(String tume) {
		this.tume = tume;
	}
	public String getTums() {
		return !TextUtils.isEmpty(tums)? tums :s;
	}
	public void setTums(String tums) {
		this.tums = tums;
	}
	public String getWae() {
		return !TextUtils.isEmpty(wae)? wae :s;
	}
	public void setWae(String wae) {
		this.wae = wae;
	}
	public String getWas() {
		return !TextUtils.isEmpty(was)? was :s;
	}
	public void setWas(String was) {
		this.was = was;
	}
	public String getWme() {
		return !TextUtils.isEmpty(wme)? wme :s;
	}
	public void setWme(String wme) {
		this.wme = wme;
	}
	/**
	 * This is the last accessor pair. All 42 fields have a getter with this fallback, and the
	 * class has no other methods, so it never parses or checks the stored text.
	 */
	public String getWms() {
		return !TextUtils.isEmpty(wms)? wms :s;
	}
	public void setWms(String wms) {
		this.wms = wms;
	}
}
