/*
 * Keeps a process-wide stack of Context objects on the Application instance, which other code
 * reaches through the static getApp() once onCreate has run. Most accessors wrap the matching
 * Stack call under the app instance's lock, and push() never leaves the same Context on the stack
 * twice.
 */
package com.elrirel.main;

import android.app.Application;
import android.content.Context;

import java.util.Collection;
import java.util.Stack;

public class ElriRelApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		stack = new Stack<Context>();
		// Published only after the stack exists, so getApp() returns null before this runs and a
		// non-null app always has a stack.
		elriRelApp=this;
	}
	
	
	private Stack<Context> stack;
	 
    static ElriRelApp elriRelApp;
    
    public static ElriRelApp getApp() {
    	return elriRelApp;
    }

	public boolean empty() {
		return stack.empty();
	}

	public synchronized Context peek() {
		return stack.peek();
	}
	
	public synchronized Context pop() {
		return stack.pop();
	}
	
	/**
	 * Moves an existing entry to the top instead of duplicating it: with [A, B], pushing A gives
	 * [B, A].
	 */
	public synchronized Context push(Context item) {
		if (contains(item)) {
			remove(item);
		}
		return stack.push(item);
	}

	public synchronized Context remove(int location) {
		return stack.remove(location);
	}

	public synchronized boolean remove(Context object) {
		return stack.remove(object);
	}
	
	public synchronized boolean removeAll(Collection<?> collection) {
		return stack.removeAll(collection);
	}

	public synchronized int search(Context o) {
		return stack.search(o);
	}

	public synchronized int size() {
		return stack.size();
	}

	public synchronized boolean contains(Context o) {
		return stack.contains(o);
	}
	
	public synchronized Context get(int location) {
		return stack.get(location);
	}

	
	
	
	
}
