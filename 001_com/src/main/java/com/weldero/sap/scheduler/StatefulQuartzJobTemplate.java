package com.weldero.sap.scheduler;

import com.weldero.sap.exception.ThrowableHandler;
import com.weldero.sap.exception.ThrowableHandlerFactory;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Template class for jobs executed as asynchronous timed jobs within the
 * Quartz scheduler.
 */
public abstract class StatefulQuartzJobTemplate implements StatefulJob
{
	/**
	 * These keys live in the job detail's data map, which Quartz stores again after each run of a
	 * StatefulJob. Values written there carry over between executions.
	 */
	private static final String JOB_DATA_PREVIOUS_EXECUTION_TIME = "previousExecutionTime";
	private static final String JOB_DATA_PREVIOUS_TRIGGER_DATE = "previousTriggerDate";
	private static final String JOB_DATA_EXECUTION_AMOUNT = "executionAmount";
	private static final Log LOG = LogFactory.getLog(StatefulQuartzJobTemplate.class);
	/**
	 * Per-thread execution context. It is non-null only while execute runs on that thread.
	 */
	private static ThreadLocal CONTEXT = new ThreadLocal();

	/**
	 * Bootstraps the framework for executing a job execution, e.g. logging and error handling.
	 */
	public final void execute(JobExecutionContext context) throws JobExecutionException
	{
		long executionStartTime = System.currentTimeMillis();
		// Statistics go into the job detail's map, because only that map is persisted. The merged
		// map is used for logging alone.
		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		JobDataMap mergedJobDataMap = context.getMergedJobDataMap();

		// Set before execute() so subclasses can call getContext(). It is cleared in finally, so a
		// pooled worker thread keeps no stale context.
		CONTEXT.set(context);
		try
		{
			// try to execute the implemented job and log the corresponding information
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Starting execution of job " + context.getJobDetail().getName() + " with merged data map \""
						+ ToStringBuilder.reflectionToString(mergedJobDataMap.entrySet()) + "\".");
			}
			execute();

			if (LOG.isDebugEnabled())
			{
				LOG.debug("Execution of job " + context.getJobDetail().getName() + " with merged data map \""
						+ ToStringBuilder.reflectionToString(mergedJobDataMap.entrySet()) + "\" was successful.");
			}
		}
		catch (Throwable throwable)
		{
			if (LOG.isErrorEnabled())
			{
				LOG.error("Execution of job " + context.getJobDetail().getName() + " with merged data map \""
						+ ToStringBuilder.reflectionToString(mergedJobDataMap.entrySet()) + "\" failed.");
			}

			// handle error
			ThrowableHandler throwableHandler = ThrowableHandlerFactory.getInstance()
					.createThrowableHandlerForHandlerClass(getClass());
			// Failures are handed to a handler chosen by the concrete job class and are not
			// rethrown to Quartz.
			throwableHandler.handleThrowable(throwable);
		}
		finally
		{
			// Statistics are recorded whether the job succeeded or failed.
			long executionEndTime = System.currentTimeMillis();
			// Elapsed wall time in milliseconds; for example, a start at 1000 and an end at 1250
			// gives 250.
			Long executionTime = new Long(executionEndTime - executionStartTime);
			// This is the execution start time, not the trigger's scheduled fire time.
			Date triggerDate = new Date(executionStartTime);

			// we ensure thread safety of the job data by acquiring its lock at mutex and then
			// modifying the attached data
			synchronized (jobDataMap)
			{
				putPreviousTriggerDate(jobDataMap, triggerDate);

				Long executionAmount = getExecutionAmount(jobDataMap);

				// An absent count means this is the first run, so it starts at 1. Otherwise a
				// stored 3 becomes 4.
				if (executionAmount == null)
				{
					executionAmount = new Long(1L);
				}
				else
				{
					executionAmount = new Long(executionAmount.longValue() + 1L);
				}

				putExecutionAmount(jobDataMap, executionAmount);
				putPreviousExecutionTime(jobDataMap, executionTime);
			}

			CONTEXT.set(null);
		}
	}

	/**
	 * Execution method to be implemented by the each job.
	 * 
	 * @throws Exception
	 *             if the job throws an exception
	 */
	protected abstract void execute() throws Exception;

	/**
	 * Returns the current execution context.
	 * 
	 * @return the current execution context
	 */
	protected final static JobExecutionContext getContext()
	{
		return (JobExecutionContext) CONTEXT.get();
	}

	/**
	 * Returns the execution time of the last job's execution.
	 * 
	 * @param jobDataMap
	 * @return execution time of the last job's execution
	 */
	public static Long getPreviousExecutionTime(JobDataMap jobDataMap)
	{
		// All accessors lock the map itself, the same monitor as the update block in execute, so
		// they never see a partial update.
		synchronized (jobDataMap)
		{
			return (Long) jobDataMap.get(JOB_DATA_PREVIOUS_EXECUTION_TIME);
		}
	}

	/**
	 * Returns the amount of job executions so far.
	 * 
	 * @param jobDataMap
	 * @return the amount of job executions so far
	 */
	public static Long getExecutionAmount(JobDataMap jobDataMap)
	{
		synchronized (jobDataMap)
		{
			return (Long) jobDataMap.get(JOB_DATA_EXECUTION_AMOUNT);
		}
	}

	/**
	 * Set's the execution time of the last job's execution.
	 * 
	 * @param jobDataMap
	 * @param previousExecutionTime
	 *            the execution time of the last job's execution
	 */
	public static void putPreviousExecutionTime(JobDataMap jobDataMap, Long previousExecutionTime)
	{
		synchronized (jobDataMap)
		{
			jobDataMap.put(JOB_DATA_PREVIOUS_EXECUTION_TIME, previousExecutionTime);
		}
	}

	/**
	 * Set's the amount of job executions so far.
	 * 
	 * @param jobDataMap
	 * @param executionAmount
	 *            the amount of job executions so far
	 */
	public static void putExecutionAmount(JobDataMap jobDataMap, Long executionAmount)
	{
		synchronized (jobDataMap)
		{
			jobDataMap.put(JOB_DATA_EXECUTION_AMOUNT, executionAmount);
		}
	}

	/**
	 * @param jobDataMap
	 * @param previousTriggerDate
	 */
	public static void putPreviousTriggerDate(JobDataMap jobDataMap, Date previousTriggerDate)
	{
		synchronized (jobDataMap)
		{
			jobDataMap.put(JOB_DATA_PREVIOUS_TRIGGER_DATE, previousTriggerDate);
		}
	}

	/**
	 * @param jobDataMap
	 * @return the date of the previous trigger
	 */
	public static Date getPreviousTriggerDate(JobDataMap jobDataMap)
	{
		synchronized (jobDataMap)
		{
			return (Date) jobDataMap.get(JOB_DATA_PREVIOUS_TRIGGER_DATE);
		}
	}
}
