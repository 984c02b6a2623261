/*
 * Declares clock access: reading and writing the real-time clock, a scheduled reboot held as a
 * string, and a time-zone setter that returns a boolean instead of throwing.
 */
package br.com.alvonia.gedi.interfaces;

import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.structs.GEDI_CLOCK_st_RTC;

import java.util.TimeZone;

public interface ICLOCK
{
	GEDI_CLOCK_st_RTC RTCFGet() throws GediException;

	GEDI_CLOCK_st_RTC RTCGet() throws GediException;

	void RTCSet(GEDI_CLOCK_st_RTC rtc) throws GediException;

	String ScheduledRebootGet() throws GediException;

	void ScheduledRebootSet(String date) throws GediException;

	boolean TimeZoneSet(TimeZone timeZone);
}
