package com.elrirel.entity;

/**
 * Extra profile values, all ints. A field left unset reads 0, so 0 cannot be told apart from a
 * value that was never supplied.
 */
public class UserDetailSecondEntity {
	private int height;
	private int weight;
	private int drink_status;
	private int smoke_status;
	private int sleep_habits;
	private int last_bb_id;
	
	public int getheight(){
		return height;
	}
	
	public void setheight(int height){
		this.height = height;
	}
	
	public int getweight(){
		return weight;
	}
	
	public void setweight(int weight){
		this.weight = weight;
	}
	
	public int getdrinkstatus(){
		return drink_status;
	}
	
	public void setdrinkstatus(int drink_status){
		this.drink_status = drink_status;
	}
	
	/**
	 * Both accessors use the name somkestatus.
	 */
	public int getsomkestatus(){
		return smoke_status;
	}
	
	public void setsomkestatus(int smoke_status){
		this.smoke_status = smoke_status;
	}
	
	public int getsleephabits(){
		return sleep_habits;
	}
	
	public void setsleephabits(int sleep_habits){
		this.sleep_habits = sleep_habits;
	}
	
	public int getlastbbid(){
		return last_bb_id;
	}
	
	public void setlastbbid(int last_bb_id){
		this.last_bb_id = last_bb_id;
	}
}
