/*
 * Runs real Quartz jobs built from the stateful job template and the job factory template in an
 * in-memory scheduler with two threads, created and started anew for each test. The factory
 * supplies durable details for one counting job class and an every-second cron expression. Its
 * immediate-trigger flag decides whether createTrigger yields a one-shot simple trigger or a cron
 * trigger. The tests poll the stored job data until the template's execution counter reaches a
 * target, then check the recorded trigger date and execution time, and the log line of a failing
 * run.
 */
package com.weldero.sap.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

import com.weldero.sap.LogRecorder;

public class StatefulQuartzJobTemplateTest {

	private static final String GROUP = "test";

	/**
	 * Quartz creates jobs by class, so the class is public and static; a "failure" entry in the
	 * merged job data makes the run throw, to drive the template's error path.
	 */
	public static class CountingJob extends StatefulQuartzJobTemplate {
		protected void execute() throws Exception {
			if (getContext().getMergedJobDataMap().containsKey("failure")) {
				throw new IOException(getContext().getMergedJobDataMap().getString("failure"));
			}
		}
	}

	static class EverySecondJobFactory extends QuartzJobFactoryTemplate {

		public JobDetail createJobDetail(String jobName) {
			JobDetail jobDetail = new JobDetail(jobName, getGroupName(), CountingJob.class);
			// A durable job detail stays in the store after its only trigger has fired, so
			// awaitRuns can still read the data map of the one-shot job.
			jobDetail.setDurability(true);
			return jobDetail;
		}

		public String getGroupName() {
			return GROUP;
		}

		public CronExpression getCronExpression(String triggerName) {
			try {
				// Fires every second, so the cron job reaches two runs well within the 10-second
				// wait.
				return new CronExpression("* * * * * ?");
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private final EverySecondJobFactory factory = new EverySecondJobFactory();

	private Scheduler scheduler;

	@Before
	public void setUp() throws Exception {
		Properties properties = new Properties();
		properties.setProperty("org.quartz.scheduler.instanceName", "test");
		// Turns off Quartz's update check, so starting the scheduler makes no outside call.
		properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		properties.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		properties.setProperty("org.quartz.threadPool.threadCount", "2");
		properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		scheduler = new StdSchedulerFactory(properties).getScheduler();
		scheduler.start();
	}

	@After
	public void tearDown() throws Exception {
		// Waits for running jobs to finish, so the next test can build a scheduler under the same
		// instance name.
		scheduler.shutdown(true);
	}

	@Test
	public void runsImmediateAndCronTriggeredJobsRecordingRuns() throws Exception {
		// createTrigger consumes the flag: while it is set the call yields a SimpleTrigger and
		// clears it, so the next call yields a cron trigger.
		factory.setImmediateTriggerCreated(true);
		Trigger immediate = factory.createTrigger("once", "onceTrigger");
		assertTrue(immediate instanceof SimpleTrigger);
		assertFalse(factory.isImmediateTriggerCreated());
		Trigger cron = factory.createTrigger("cron", "cronTrigger");
		assertTrue(cron instanceof CronTrigger);
		// The full job name is the group, a dot and the job name, here "test.cron".
		assertEquals(GROUP + ".cron", cron.getFullJobName());

		scheduler.scheduleJob(factory.createJobDetail("once"), immediate);
		scheduler.scheduleJob(factory.createJobDetail("cron"), cron);
		JobDataMap cronData = awaitRuns("cron", 2);
		assertNotNull(StatefulQuartzJobTemplate.getPreviousTriggerDate(cronData));
		assertTrue(StatefulQuartzJobTemplate.getPreviousExecutionTime(cronData).longValue() >= 0);
		// The one-shot job ran exactly once.
		assertEquals(1L, StatefulQuartzJobTemplate.getExecutionAmount(awaitRuns("once", 1)).longValue());
	}

	@Test
	public void countsAndLogsAFailingJob() throws Exception {
		JobDetail failing = factory.createJobDetail("failing");
		// Entries in the job detail's data map reach the merged map the job reads, so this run
		// throws with "index locked".
		failing.getJobDataMap().put("failure", "index locked");
		factory.setImmediateTriggerCreated(true);
		// Closing in finally detaches the recorder even when the wait fails.
		LogRecorder log = new LogRecorder(CountingJob.class);
		try {
			scheduler.scheduleJob(failing, factory.createTrigger("failing", "failingTrigger"));
			awaitRuns("failing", 1);
		} finally {
			log.close();
		}
		// Exactly one SEVERE line is expected: a 36-character id of hex digits and dashes, then
		// the exception message.
		assertTrue(log.toString(), log.toString().matches(
				"SEVERE Caught checked exception identifiable with \"[-0-9a-f]{36}\"\\. The message is: \"index locked\"\\.\n"));
	}

	/**
	 * Polls every 50 ms for up to 10 seconds and returns the data map once the counter is at least
	 * the given number of runs; a null counter means the job has not run yet.
	 */
	private JobDataMap awaitRuns(String jobName, long runs) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			JobDataMap data = scheduler.getJobDetail(jobName, GROUP).getJobDataMap();
			Long amount = StatefulQuartzJobTemplate.getExecutionAmount(data);
			if (amount != null && amount.longValue() >= runs) {
				return data;
			}
			Thread.sleep(50);
		}
		fail(jobName + " did not run " + runs + " times");
		// Never reached, because fail throws.
		return null;
	}
}
