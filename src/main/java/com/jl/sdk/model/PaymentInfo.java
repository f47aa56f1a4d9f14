/*
 * Mutable order request the game fills in before paying: billno, amount, extrainfo, serverid,
 * istest and the role's name, level and id. Every value, including amount and istest, is kept as a
 * string with no parsing or checks, so a number such as "6.00" stays text until a consumer
 * converts it.
 */
package com.jl.sdk.model;

public class PaymentInfo {
    private String billno;
    private String amount;
    private String extrainfo;
    private String serverid;
    private String istest;
    private String rolename;
    private String rolelevel;
    private String roleid;

    public String getBillno() { return billno; }
    public void setBillno(String billno) { this.billno = billno; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getExtrainfo() { return extrainfo; }
    public void setExtrainfo(String extrainfo) { this.extrainfo = extrainfo; }
    public String getServerid() { return serverid; }
    public void setServerid(String serverid) { this.serverid = serverid; }
    public String getIstest() { return istest; }
    public void setIstest(String istest) { this.istest = istest; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public String getRolelevel() { return rolelevel; }
    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
}
