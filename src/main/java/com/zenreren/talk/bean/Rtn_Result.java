/*
 * Wraps a single int result code, which is 0 until the constructor sets it.
 */
package com.zenreren.talk.bean;

public class Rtn_Result
{
	private int Result=0;
	
	public Rtn_Result(int rResult)
	{
		Result = rResult;
	}
	public int getResult()
	{
		return Result;
	}
	public void setResult(int result)
	{
		Result = result;
	}
}
