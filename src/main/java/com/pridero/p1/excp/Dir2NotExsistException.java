/*
 * A checked Throwable, not an Exception, that carries only a message.
 */
package com.pridero.p1.excp;

public class Dir2NotExsistException extends Throwable
{
	public Dir2NotExsistException(String info)
	{
        super(info);
	}
}
