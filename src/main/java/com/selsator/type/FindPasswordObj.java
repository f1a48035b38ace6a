/*
 * Holds a question and answer pair in public fields, and toString prints both.
 */
package com.selsator.type;

public class FindPasswordObj
{
	public String question;
	public String answer;
	
	@Override
	public String toString() 
	{
		return "FindPasswordObj [question=" + question + ", answer=" + answer
				+ "]";
	}
	
}
