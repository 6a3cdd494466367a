/*
 * Plain enum of configuration flags with no data or methods, listed by values() in declared order.
 */
package de.velravik.maptrip.enums;

public enum AppConfig {
	CRASHDUMP,
	DEVUSERNAME,
	BOSCH,
	NODISPATCHER,
	DEBUGALL,
	NOTMC,
	DUMPANR,
	NOMPP,
	HTTPSUMMARY,
	HTTPDETAIL,
	SENDDUMP,
	VHPNOTRUCKFILTER,
	NODISCLAIMER,
	FOLLOWMECOLLECT,
	STOREMUTE,
	BOSCHSOUNDPARTIAL, 
	BOSCHSPEEDLIMIT,
	GPSLOG,
	FILELOG,
	MULTIVIEW
}
