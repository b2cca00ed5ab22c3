package com.weldero.sap.scheduler;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

/**
 * Scheduler operations addressed by job name and group. Jobs are scheduled through a
 * QuartzJobFactory, which supplies both the job detail and the trigger. isJobCurrentlyExecuting
 * takes only a job name, so jobs with the same name in different groups cannot be told apart
 * there.
 */
public interface QuartzSchedulerService
{
    /**
     * Lookup key built from the fully qualified interface name; renaming or moving the interface
     * changes it.
     */
    public static final String KEY = QuartzSchedulerService.class.getName();

    /**
     * Deletes a job and its associated triggers from the {@link Scheduler} specified by the given job name and group
     * name.
     * 
     * @param jobName
     *            name of the job to be deleted
     * @param groupName
     *            group name of the corresponding job
     * @return a flag denoting if the job was deleted successfully
     * @throws SchedulerException
     *             is raised on scheduling related errors.
     */
    boolean deleteJob(String jobName, String groupName) throws SchedulerException;

    /**
     * Schedules a job against the {@link Scheduler}.
     * 
     * @param jobName
     *            name of the job to be scheduled
     * @param groupName
     *            group name of the job to be scheduled
     * @return a flag denoting if the job was scheduled successfully
     * @throws SchedulerException
     *             is raised on scheduling related errors.
     */
    boolean scheduleJob(String jobName, String groupName, QuartzJobFactory jobFactory) throws SchedulerException;

    /**
     * Returns a Quartz JobDetail
     * 
     * @param jobName
     *            the name of the Quartz job
     * @param groupName
     *            the associated group name of the Quartz job
     * @return a Quartz JobDetail
     * @throws SchedulerException
     *             if the retrieval was not succesful
     */
    JobDetail getJobDetail(String jobName, String groupName) throws SchedulerException;

    /**
     * Returns a Quartz Trigger
     * 
     * @param triggerName
     *            the name of the trigger
     * @param groupName
     *            the associated group name of the trigger
     * @return a Quartz Trigger
     * @throws SchedulerException
     *             if the retrieval was not succesful
     */
    Trigger getTrigger(String triggerName, String groupName) throws SchedulerException;

    /**
     * Returns all job names of the given group
     * 
     * @return the job names of the group
     * @param groupName
     *            the associated group name of the jobs
     */
    String[] getJobNames(String groupName) throws SchedulerException;

    /**
     * Returns whether the specified Quartz job is currently executing.
     * 
     * @return true if the given job is executing and false otherwise.
     */
    boolean isJobCurrentlyExecuting(String jobName) throws SchedulerException;
}
