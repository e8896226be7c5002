package com.selvario;

/**
 * thrown when a resource, file or class that was asked for is not there.
 */
public class NotFoundException extends RuntimeException
{
	public NotFoundException(String message)
	{
		super(message);
	}
}
