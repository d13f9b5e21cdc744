/*
 * Plain data holder for one record tied to a vehicle: seventeen String fields, each with a getter
 * and a setter and no other behaviour. Each field is set to the empty string when declared, so a
 * fresh instance never returns null, while a setter may store null or any text unchanged.
 */
package com.peltavio.app.bean;

/**
 * No constructor is declared, so only the default one exists and every field is filled through the
 * setters one at a time.
 */
public class CarIllegalInfo {

	private String wfnr = "";
	private String hpzl = "";
	private String clbj = "";
	private String xh = "";
	/**
	 * fkje and fkje_dut are separate fields with their own accessors, and neither is derived from
	 * the other; both stay text, so any sum or comparison must parse them first.
	 */
	private String fkje = "";
	private String wfsj = "";
	private String zdbj = "";
	private String wfdz = "";
	private String gxsj = "";
	private String fkje_dut = "";
	private String jkrq = "";
	private String wfxw = "";
	private String clsj = "";
	/**
	 * hphm and hpzl have the same names as the key columns of tb_bindcar in DBHelper, although
	 * nothing in this class writes to the database.
	 */
	private String hphm = "";
	private String wfjfs = "";
	private String cjjgmc = "";
	/**
	 * Its declaration lacks the spaces around "=" that the other fields have, but it is
	 * initialised to the empty string just like them.
	 */
	private String jkbj ="";
	public String getWfnr() {
		return wfnr;
	}
	public void setWfnr(String wfnr) {
		this.wfnr = wfnr;
	}
	public String getHpzl() {
		return hpzl;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public String getClbj() {
		return clbj;
	}
	public void setClbj(String clbj) {
		this.clbj = clbj;
	}
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getFkje() {
		return fkje;
	}
	public void setFkje(String fkje) {
		this.fkje = fkje;
	}
	public String getWfsj() {
		return wfsj;
	}
	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}
	public String getZdbj() {
		return zdbj;
	}
	public void setZdbj(String zdbj) {
		this.zdbj = zdbj;
	}
	public String getWfdz() {
		return wfdz;
	}
	public void setWfdz(String wfdz) {
		this.wfdz = wfdz;
	}
	public String getGxsj() {
		return gxsj;
	}
	public void setGxsj(String gxsj) {
		this.gxsj = gxsj;
	}
	public String getFkje_dut() {
		return fkje_dut;
	}
	public void setFkje_dut(String fkje_dut) {
		this.fkje_dut = fkje_dut;
	}
	public String getJkrq() {
		return jkrq;
	}
	public void setJkrq(String jkrq) {
		this.jkrq = jkrq;
	}
	public String getWfxw() {
		return wfxw;
	}
	public void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}
	public String getClsj() {
		return clsj;
	}
	public void setClsj(String clsj) {
		this.clsj = clsj;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getWfjfs() {
		return wfjfs;
	}
	public void setWfjfs(String wfjfs) {
		this.wfjfs = wfjfs;
	}
	public String getCjjgmc() {
		return cjjgmc;
	}
	public void setCjjgmc(String cjjgmc) {
		this.cjjgmc = cjjgmc;
	}
	public String getJkbj() {
		return jkbj;
	}
	public void setJkbj(String jkbj) {
		this.jkbj = jkbj;
	}
	
}
