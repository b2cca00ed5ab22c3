package com.weldero.sap.scheduler;

import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Base class for job factories creating either a cron trigger or an immediate trigger.
 */
public abstract class QuartzJobFactoryTemplate implements QuartzJobFactory {
    /**
     * Kept per thread in case different threads schedule jobs.
     */
    private static ThreadLocal IMMEDIATE_TRIGGER_CREATED = new ThreadLocal();

    /**
     * The job name is not used here; the cron expression is chosen by trigger name alone.
     */
    public final Trigger createCronTrigger(String jobName, String triggerName, String groupName) {
        // create a new trigger
        CronTrigger trigger = new CronTrigger(triggerName, groupName);
        CronExpression cronExpression = getCronExpression(triggerName);

        // configure trigger
        trigger.setCronExpression(cronExpression);

        return trigger;
    }

    /**
     * A SimpleTrigger built from only a name and group fires once, at creation time.
     */
    public final Trigger createImmediateTrigger(String jobName, String triggerName, String groupName) {
        // create a new trigger
        Trigger trigger = new SimpleTrigger(triggerName, groupName);

        return trigger;
    }

    public final Trigger createTrigger(String jobName, String triggerName) {
        final String triggerDescription = getTriggerDescription();
        final String groupName = getGroupName();
        Trigger trigger = null;

        // The flag is one-shot. It is cleared in finally, so only the next trigger created on this
        // thread is immediate, even if creation throws.
        if (isImmediateTriggerCreated()) {
            try {
                trigger = createImmediateTrigger(jobName, triggerName, groupName);
            } finally {
                setImmediateTriggerCreated(false);
            }
        } else {
            trigger = createCronTrigger(jobName, triggerName, groupName);
        }

        // Both paths bind the trigger to the job by name and group.
        trigger.setJobName(jobName);
        trigger.setJobGroup(groupName);
        trigger.setDescription(triggerDescription);

        return trigger;
    }

    /**
     * Creates a cron resource used to create a {@link Trigger}
     * @return the cron resource
     */
    public abstract CronExpression getCronExpression(String triggerName);

    public String getTriggerDescription() {
        return null;
    }

    /**
     * Stored per thread in a static field, so it must be set on the same thread that later calls
     * createTrigger. It is shared by all subclasses on that thread.
     */
    public void setImmediateTriggerCreated(boolean immediateTriggerCreated) {
        IMMEDIATE_TRIGGER_CREATED.set(immediateTriggerCreated);
    }

    public boolean isImmediateTriggerCreated() {
        Boolean immediateTriggerCreated = (Boolean) IMMEDIATE_TRIGGER_CREATED.get();

        if (immediateTriggerCreated == null) {
            // default
            immediateTriggerCreated = Boolean.FALSE;
        }

        return immediateTriggerCreated.booleanValue();
    }

}
