/*
 * Holds one VNC resource's attributes and its maxnum, freenum and streamnum counts as values set
 * once in the constructor, with no setters. The vncid is split into vncip and vncport at
 * construction, so the host and port getters return stored pieces and do not parse it again.
 */
package prod.nebula.crsm.query.entity;

public class RsmAttribute {

	private String vncid;
	private String vncip;
	private String vncport;
	private String security;
	private String status;
	private String rate;
	private String vendor;
	private String videotype;
	private String vnctype;
	private long maxnum;
	private long freenum;
	private long streamnum;

	public RsmAttribute(String vncid, String security, String status, String rate, String vendor, String videotype, String vnctype, long maxnum, long freenum, long streamnum){
		this.vncid = vncid;
		this.vncip = vncid.split(":")[0];
		this.vncport = vncid.split(":")[1];
		this.security = security;
		this.status = status;
		this.rate = rate;
		this.vendor = vendor;
		this.videotype = videotype;
		this.vnctype = vnctype;
		this.maxnum = maxnum;
		this.freenum = freenum;
		this.streamnum = streamnum;
	}
	
	public String getVncid() {
		return vncid;
	}

	public String getVncip() {
		return vncip;
	}

	public String getVncport() {
		return vncport;
	}

	public String getSecurity() {
		return security;
	}

	public String getStatus() {
		return status;
	}

	public String getRate() {
		return rate;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVideotype() {
		return videotype;
	}

	public String getVnctype() {
		return vnctype;
	}

	public long getMaxnum() {
		return maxnum;
	}

	public long getFreenum() {
		return freenum;
	}

	public long getStreamnum() {
		return streamnum;
	}

	@Override
	public String toString() {
		return "RsmAttribute [vncid=" + vncid + ", vncip=" + vncip + ", vncport=" + vncport + ", security=" + security + ", status=" + status
				+ ", rate=" + rate + ", vendor=" + vendor + ", videotype=" + videotype + ", vnctype=" + vnctype + ", maxnum=" + maxnum + ", freenum="
				+ freenum + ", streamnum=" + streamnum + "]";
	}
	
}
