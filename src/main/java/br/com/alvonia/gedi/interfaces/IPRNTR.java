/*
 * Declares a printer contract: drawing bar codes, strings, pictures and blank lines, an Output
 * call, plus init, status, print density and a paper-usage counter that can be read and reset.
 */
package br.com.alvonia.gedi.interfaces;

import android.graphics.Bitmap;

import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_PrintDensity;
import br.com.alvonia.gedi.enums.GEDI_PRNTR_e_Status;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_BarCodeConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_PictureConfig;
import br.com.alvonia.gedi.structs.GEDI_PRNTR_st_StringConfig;

public interface IPRNTR
{
	void DrawBarCode(GEDI_PRNTR_st_BarCodeConfig config, String info) throws GediException;

	/**
	 * This is the only method here that does not declare GediException, so it cannot report a
	 * failure through it.
	 */
	void DrawBlankLine(int lines);

	void DrawPictureExt(GEDI_PRNTR_st_PictureConfig config, Bitmap bitmap) throws GediException;

	void DrawStringExt(GEDI_PRNTR_st_StringConfig config, String info) throws GediException;

	int GetPaperUsage() throws GediException;

	void Init() throws GediException;

	void Output() throws GediException;

	void ResetPaperUsage() throws GediException;

	void SetPrintDensity(GEDI_PRNTR_e_PrintDensity printDensity) throws GediException;

	GEDI_PRNTR_e_Status Status() throws GediException;
}
