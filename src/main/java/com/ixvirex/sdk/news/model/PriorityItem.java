/*
 * A serializable name with a mutable integer priority, exposed through PriorityProvider; the
 * one-argument constructor gives priority 3.
 */
package com.ixvirex.sdk.news.model;

import com.ixvirex.sdk.news.model.api.PriorityProvider;

import java.io.Serializable;

public class PriorityItem implements PriorityProvider, Serializable {
	public String name;
	public int priority;
	
	public PriorityItem(int priority, String name){
		this.name = name;
		this.priority = priority;
	}
	public PriorityItem(String name){
		this(3, name);
	}
	@Override
	public int getPriority() {
		return priority;
	}

	public void setPriority(int p){
		this.priority = p;
	}
}
