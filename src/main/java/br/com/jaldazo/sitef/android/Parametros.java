/*
 * Holds two settings, a certificate path and its password, with defaults, which are read and
 * written by name.
 */
package br.com.jaldazo.sitef.android;

class Parametros
{
	//Lista de parametros
	private String caminhoCertificado;
	private String senhaCertificado;

	Parametros()
	{
		//Valores default
		caminhoCertificado = "certificado.pfx";
		senhaCertificado = "";
	}

	/**
	 * Returns -1 only for a null name, and 0 otherwise, even when the name matches nothing. An
	 * empty value leaves the path unchanged, but an empty password is stored.
	 */
	public int setParametro(String nome, Object valor)
	{
		int ret = -1;

		if(nome != null)
		{
			ret = 0;

			if(nome.equals("CaminhoCertificado") && valor.toString().length() > 0)
			{
				caminhoCertificado = valor.toString();
			}

			if(nome.equals("SenhaCertificado"))
			{
				senhaCertificado = valor.toString();
			}
		}

		return ret;
	}

	/**
	 * A null or unknown name gives "".
	 */
	public String getParametro(String nome)
	{
		String ret = "";

		if(nome != null)
		{
			if(nome.equals("CaminhoCertificado"))
				ret = caminhoCertificado;
			else if(nome.equals("SenhaCertificado"))
				ret = senhaCertificado;
		}

		return ret;
	}
}
