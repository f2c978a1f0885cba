/*
 * Fetches competitor data for one domain and stores it in the shared CoraData.dataForSEOsAPIData
 * map, skipping the request when the domain is already a key.
 */
package cora.econobot;

import cora.CoraData;
import cora.model.DFSCompetitorData;
import cora.util.DataForSeosUtil;
import cora.util.LogUtil;

public class DFSRunnable extends EconoTask implements Runnable{
	
	private String domain = null;
	public String getDomain() {return domain;}
	public void setDomain(String domain) {this.domain = domain;}
	
	public DFSRunnable(String domain) {
		this.domain = domain;
	}
	
	@Override
	public void run() {
		setRunning(true);
	
		try {
			if (!CoraData.dataForSEOsAPIData.containsKey(domain)) {
				LogUtil.info("Getting Data For SEOs API Data: "+domain);
				DFSCompetitorData data = DataForSeosUtil.getCompetitorData(domain);
				CoraData.dataForSEOsAPIData.put(domain, data);
			}
		}catch (Exception e) {
			LogUtil.error("Data For SEOs Runnable Error:", e);
		}
		setRunning(false);	
	}
}
