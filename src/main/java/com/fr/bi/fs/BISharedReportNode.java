/*
 * A DAO bean that pairs a report id with a user id. Property equality and the property hash both
 * use exactly these two fields, so two nodes with the same report and user count as the same
 * record.
 */
package com.fr.bi.fs;

import com.fr.data.dao.DAOBean;

public class BISharedReportNode extends DAOBean {

    /**
     * Both ids start at -1 when the no-argument constructor is used.
     */
    private long bid = -1;//报表id TemplateId
    private long userId = -1;
    

    public BISharedReportNode(){
        
    }
    
    public BISharedReportNode(long bid, long userId){
        this.setBid(bid);
        this.userId = userId; 
    }

    /* (non-Javadoc)
     * @see com.fr.data.dao.DAOBean#equals4Properties(java.lang.Object)
     */
    @Override
    public boolean equals4Properties(Object obj) {
        if(!(obj instanceof BISharedReportNode)){
            return false;
        }
        return this.getBid() == ((BISharedReportNode)obj).getBid() && 
               this.userId == ((BISharedReportNode)obj).userId;
    }

    /* (non-Javadoc)
     * @see com.fr.data.dao.DAOBean#hashCode4Properties()
     */
    @Override
    protected int hashCode4Properties() {
        final int prime = 31;
        // Each long is folded into an int by XOR-ing its high and low halves, then combined with
        // prime 31: bid=1 and userId=2 give 1, then 31*1+2=33.
        int result =  (int) (getBid() ^ (getBid() >>> 32));
        result = prime * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    /**
     * @param bid the bid to set
     */
    public void setBid(long bid) {
        this.bid = bid;
    }

    /**
     * @return the bid
     */
    public long getBid() {
        return bid;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }
    
}
