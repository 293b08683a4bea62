/*
 * Immutable holder for one trivia fact: its sequence number, its statement text, whether it is
 * true, and the search query used to look it up.
 */
package com.mivador.apps.trueOrFalseTrivia;

public class Fact
{
	private int number;
	private String text;
	private boolean isTrue;
	private String query;
	
	public Fact(int number, String text, boolean isTrue, String query)
	{	
		this.number = number;
		this.text = text;
		this.isTrue = isTrue;
		this.query = query;
	}
	
	
	public int getNumber() { return this.number; }
	
	public String getText() { return this.text; }
	
	public boolean getIsTrue() { return this.isTrue; }
	
	public String getQuery() { return this.query;}

}
