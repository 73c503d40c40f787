/*
 * Holds what the user entered or scanned for one sensor so it can be stored with the dashboard
 * entry.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.Date;

// A sensor added by the user (scan or ID entry): its ID, the other fields of the code and the name
// the user gave it. For a virtual device sensorMore lists the member IDs split by ';'.
public class RMScannedSensorRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sensorID = "";
	public String sensorDateStr = "";
	public Date sensorProductionDate;
	public String sensorMore = "";
	public String sensorUserDescription = "";
	public boolean alertWasActiveMarker;

	/**
	 * Copies field by field; the Date is shared, not cloned, so changing it through one record
	 * shows in the other.
	 */
	public RMScannedSensorRecord copyData(RMScannedSensorRecord src) {
		sensorID = src.sensorID;
		sensorDateStr = src.sensorDateStr;
		sensorProductionDate = src.sensorProductionDate;
		sensorMore = src.sensorMore;
		sensorUserDescription = src.sensorUserDescription;
		alertWasActiveMarker = src.alertWasActiveMarker;
		return this;
	}
}
