/*
 * Checked exception that carries a GEDI_e_Ret result code next to the usual message and cause.
 * Integer codes go through GEDI_e_Ret.valueOf, while enum codes are stored as given; each shorter
 * constructor forwards to one of the two three-argument forms. getErrorCode returns the stored
 * code, and toString prints it before the optional message and cause.
 */
package br.com.alvonia.gedi.exceptions;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;

public class GediException extends Exception
{
	protected GEDI_e_Ret mErrorCode;
	
	public GediException(int errorCode)
	{
		this(errorCode, null, null);
	}
	
	public GediException(int errorCode, String message)
	{
		this(errorCode, message, null);
	}

	public GediException(int errorCode, String message, Throwable cause)
	{
		super(message, cause);
		
		mErrorCode = GEDI_e_Ret.valueOf(errorCode);
	}

	public GediException(int errorCode, Throwable cause)
	{
		this(errorCode, null, cause);
	}
	
	public GediException(GEDI_e_Ret errorCode)
	{
		this(errorCode, null, null);
	}
	
	public GediException(GEDI_e_Ret errorCode, String message)
	{
		this(errorCode, message, null);
	}

	public GediException(GEDI_e_Ret errorCode, String message, Throwable cause)
	{
		super(message, cause);
		
		mErrorCode = errorCode;
	}

	public GediException(GEDI_e_Ret errorCode, Throwable cause)
	{
		this(errorCode, null, cause);
	}

	public GEDI_e_Ret getErrorCode()
	{
		return mErrorCode;
	}
	
	/**
	 * The name printed is fixed to GediException, so subclasses print it too. Example: code X with
	 * message "m" and no cause gives "GediException(X); Message: m", and the cause part is left
	 * out.
	 */
	@Override
	public String toString()
	{
		StringBuilder stringBuilder =  new StringBuilder();
		
		stringBuilder.append(GediException.class.getSimpleName());
		stringBuilder.append("(");
		stringBuilder.append(mErrorCode);
		stringBuilder.append(")");
		
		if (getMessage()!=null)
		{
			stringBuilder.append("; Message: ");
			stringBuilder.append(getMessage());
		}
		
		if (getCause()!=null)
		{
			stringBuilder.append("; Cause: ");
			stringBuilder.append(getCause());
		}
		
		return stringBuilder.toString();
	}
}
