/*
 * Copies one session's resource fields into an object with no setters, reading each value from a
 * Session by a fixed key at construction. The two-argument constructor builds vncid from the
 * session's vncip and vncport and delegates to the three-argument one, which also lets callers
 * pass their own vncid.
 */
package prod.nebula.crsm.query.entity;

import cn.iaa.core.json.beans.Session;

public class RsmResource {

	private String resid;
	private String vncid;

	private String sessionid;
	private String spid;// 会话的sid
	private String operid;
	private String iip;
	private String iport;
	private String sip;
	private String sport;
	private String vncip;
	private String vncport;
	private String keyport;
	private String videotype;
	private String vnctype;
	private String vendor;
	private String rate;
	private String url;
	private boolean iserror;

	public RsmResource(boolean iserror, Session session) {
		// The built vncid has the form vncip:vncport, the same form RsmAttribute splits apart; if
		// either lookup returns null, Java string concatenation puts the text null into the id.
		this(session.get("vncip") + ":" + session.get("vncport"), iserror, session);
	}

	public RsmResource(String vncid, boolean iserror, Session session) {
		this.resid = session.get("resid");
		// The given vncid is stored as is and is not checked against the session's own vncip and
		// vncport, so the two values can differ.
		this.vncid = vncid;
		this.sessionid = session.get("sessionid");
		// spid is read from the session's "sid" key, while the other fields are read from keys
		// that match their names.
		this.spid = session.get("sid");
		this.operid = session.get("operid");
		this.iip = session.get("iip");
		this.iport = session.get("iport");
		this.sip = session.get("sip");
		this.sport = session.get("sport");
		this.vncip = session.get("vncip");
		this.vncport = session.get("vncport");
		this.keyport = session.get("keyport");
		this.videotype = session.get("videotype");
		this.vnctype = session.get("vnctype");
		this.vendor = session.get("vendor");
		this.rate = session.get("rate");
		this.url = session.get("url");
		// iserror is the only value not taken from the session; the caller supplies it.
		this.iserror = iserror;
	}

	public String getResid() {
		return resid;
	}

	public String getVncid() {
		return vncid;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getSpid() {
		return spid;
	}

	public String getOperid() {
		return operid;
	}

	public String getIip() {
		return iip;
	}

	public String getIport() {
		return iport;
	}

	public String getSip() {
		return sip;
	}

	public String getSport() {
		return sport;
	}

	public String getVncip() {
		return vncip;
	}

	public String getVncport() {
		return vncport;
	}

	public String getKeyport() {
		return keyport;
	}

	public String getVideotype() {
		return videotype;
	}

	public String getVnctype() {
		return vnctype;
	}

	public String getVendor() {
		return vendor;
	}

	public String getRate() {
		return rate;
	}

	public String getUrl() {
		return url;
	}

	public boolean isIserror() {
		return iserror;
	}

	@Override
	public String toString() {
		return "RsmResource [resid=" + resid + ", vncid=" + vncid + ", sessionid=" + sessionid + ", spid=" + spid + ", operid=" + operid + ", iip=" + iip
				+ ", iport=" + iport + ", sip=" + sip + ", sport=" + sport + ", vncip=" + vncip + ", vncport=" + vncport + ", keyport=" + keyport
				+ ", videotype=" + videotype + ", vnctype=" + vnctype + ", vendor=" + vendor + ", rate=" + rate + ", url=" + url + ", iserror=" + iserror + "]";
	}

}
