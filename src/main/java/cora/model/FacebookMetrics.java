/*
 * Serializable holder for five Integer counts, all zero by default, filled either through the
 * five-argument constructor or one setter at a time.
 */
package cora.model;

import java.io.Serializable;

public class FacebookMetrics implements Serializable {
	
	private Integer likeCount = 0;
	private Integer shareCount = 0;
	private Integer clickCount = 0;
	private Integer totalCount  = 0;
	private Integer commentCount  = 0;
	
	public FacebookMetrics(){}
	/**
	 * The arguments run likes, shares, clicks, total, comments, which is not the field order.
	 * Total is stored as given, not summed, so new FacebookMetrics(1, 2, 3, 10, 4) reports a total
	 * of 10.
	 */
	public FacebookMetrics(Integer likes,Integer shares,Integer clicks,Integer total,Integer comments){
		likeCount = likes; shareCount = shares; totalCount = total; commentCount = comments; clickCount = clicks;
	}
	
	public Integer getLikeCount(){
		return likeCount;
	}
	
	public Integer getShareCount(){
		return shareCount;
	}
	
	public Integer getClickCount(){
		return clickCount;
	}
	
	public Integer getTotalCount(){
		return totalCount;
	}
	
	public Integer getCommentCount(){
		return commentCount;
	}
	
	public void setLikeCount(Integer input){
		likeCount = input;
	}
	
	public void setShareCount(Integer input){
		shareCount = input;
	}
	
	public void setClickCount(Integer input){
		clickCount = input;
	}
	
	public void setTotalCount(Integer input){
		totalCount = input;
	}
	
	public void setCommentCount(Integer input){
		commentCount = input;
	}
}
