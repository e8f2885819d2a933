/*
 * Base for a task bound to an SdkMainService. Subclasses supply execute and initialize. The
 * message and command handlers return true unless overridden, and ensureInitialized runs
 * initialize at most once per instance through the initialized flag.
 */
package sdk.service.task;

import com.igexin.sdk.SdkMainService;

import sdk.client.protocol.message.PushCommand;
import sdk.client.protocol.message.PushResult;

public abstract class SingleRunTask
{
  protected boolean initialized;
  protected SdkMainService service;

  public SingleRunTask(SdkMainService service)
  {
    this.service = service;
  }

  public abstract void execute();

  public boolean handleMessage(Object msg, PushResult result) {
    return true;
  }

  public boolean handleCommand(PushCommand command, PushResult result)
  {
    return true; } 
  public abstract void initialize();

  // Runs initialize() only once
  public final void ensureInitialized() { if (!(this.initialized))
    {
      initialize();
      // The flag is set only after initialize returns, so if initialize throws, the next call
      // tries again.
      this.initialized = true;
    } }
  public final boolean isInitialized() {
    return this.initialized;
  }
}
