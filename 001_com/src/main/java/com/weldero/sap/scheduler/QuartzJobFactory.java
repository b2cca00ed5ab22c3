package com.weldero.sap.scheduler;

import org.quartz.JobDetail;
import org.quartz.Trigger;

/**
 * Factory to create a {@link JobDetail} and a {@link Trigger} with the help of
 * the Quartz API.
 */
public interface QuartzJobFactory {
	/**
	 * Creates a job detail for the specified job name.
	 * @param jobName name to associate with the job
	 * @return a job detail fully specified
	 */
	public JobDetail createJobDetail(String jobName);

	/**
	 * Creates a trigger for the specified job and trigger name
	 * @return a trigger fully specified
	 */
	public Trigger createTrigger(String jobName, String triggerName);

	/**
	 * The group is set on the trigger and, through setJobGroup, on the job it fires, so the job
	 * and trigger must share it.
	 */
	public String getGroupName();
}
