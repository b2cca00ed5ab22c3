package com.weldero.sap;

import com.weldero.sap.exception.ThrowableHandler;
import com.weldero.sap.exception.ThrowableHandlerFactory;
import com.weldero.sap.exception.ThrowableHandlerIdDecorator;
import com.sapportals.portal.prt.component.AbstractPortalComponent;
import com.sapportals.portal.prt.component.IPortalComponentConfig;
import com.sapportals.portal.prt.component.IPortalComponentInitContext;
import com.sapportals.portal.prt.component.IPortalComponentRequest;
import com.sapportals.portal.prt.component.IPortalComponentResponse;
import com.sapportals.portal.prt.component.PortalComponentException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Template class to derive portal components from for decoupling request handling from service method invocations
 * and providing generalized access to request, response and throwable handling.
 */
public abstract class PortalComponentTemplate extends AbstractPortalComponent {

  // ****************************************************
  // Static final constants
  // ****************************************************

  private static final Log LOG = LogFactory.getLog(PortalComponentTemplate.class);

  /**
   * Html line break string.
   */
  private static final String LINE_BREAK = "<br/>";

  // ****************************************************
  // Static services fields
  // ****************************************************

  /**
   * The request.
   */
  private static ThreadLocal REQUEST = new ThreadLocal();

  /**
   * The response.
   */
  private static ThreadLocal RESPONSE = new ThreadLocal();

  /**
   * Thread local values.
   */
  private static ThreadLocal LOCAL_VALUES = new ThreadLocal();

  // ****************************************************
  // Instance fields
  // ****************************************************

  private IPortalComponentInitContext initContext;

  // ****************************************************
  // Private nested types
  // ****************************************************

  /**
   * A throwable handler responded the thrown throwables to the user in html.
   */
  private class RespondingThrowableHandler implements ThrowableHandler {

    /**
     * {@inheritDoc}
     */
    public boolean handleThrowable(final Throwable throwable) {
      // Style and script are written once, before the first throwable, so the toggleVisibility
      // links in the cause entries can work. The method always reports success.
      this.writeStyle();
      this.writeScript();
      this.writeThrowable(throwable, 0);
      boolean success = true;
      return success;
    }

    /**
     * Writes the throwable.
     * 
     * @param throwable to write.
     * @param counter number of process (for stack of throwables).
     */
    private void writeThrowable(final Throwable throwable, final int counter) {

      // The recursion stops at the end of the cause chain.
      if (throwable == null) {
        // O.K. we're done
        return;
      }

      String throwableName = throwable.getClass().getName();
      String message = throwable.getMessage();
      int hashCode = throwable.hashCode();
      PortalComponentTemplate.this.write("<div>");
      StringBuffer html = new StringBuffer();
      html.append("<div>");
      // The top throwable gets a bold heading that includes the handler ID when one is available.
      // Each cause gets a link that toggles the div whose id is the cause's hash code.
      if (counter == 0) {
        html.append("<b>Caught \"<i>");
        html.append(throwableName);
        html.append("</i>\"");
        String id = ThrowableHandlerIdDecorator.getId();
        if (id != null) {
          html.append(" identifiable with \"<i>");
          html.append(id);
          html.append("</i>\"");
        }
        html.append(".</b>");
      } else {
        // StringUtils.left keeps at most three characters, so cause 1234 is labelled "123".
        html.append("<a href=\"javascript:toggleVisibility('" + hashCode
            + "')\">Cause " + StringUtils.left("" + counter, 3) + " \"<i>");
        html.append(throwableName);
        html.append("</i>\".</a>");
      }
      html.append("</div>");
      PortalComponentTemplate.this.write(html.toString());
      // This id is the one toggleVisibility looks up from the cause link.
      PortalComponentTemplate.this.write("<div id=\"" + hashCode + "\">");
      // A null or empty message writes nothing.
      if (StringUtils.isNotEmpty(message)) {
        PortalComponentTemplate.this.write("The contained message is \"<i>"
            + StringEscapeUtils.escapeHtml(message) + "</i>\".");
      }
      PortalComponentTemplate.this.write("<ol>");
      StackTraceElement[] stackTrace = throwable.getStackTrace();
      for (int i = 0; i < stackTrace.length; i++) {
        StackTraceElement stackTraceElement = stackTrace[i];
        PortalComponentTemplate.this
            .write("<li>" + stackTraceElement + "</li>");
      }
      PortalComponentTemplate.this.write("</ol>");
      PortalComponentTemplate.this.write("</div>");
      PortalComponentTemplate.this.write("</div>");

      // Continue with next throwable:
      this.writeThrowable(throwable.getCause(), counter + 1);
    }

    /**
     * Writes the script based on java-script.
     */
    private void writeScript() {

      PortalComponentTemplate.this
          .write("<script type=\"text/javascript\">\n");
      PortalComponentTemplate.this.write("<!--\n");
      PortalComponentTemplate.this
          .write("function toggleVisibility(objID){\n");
      PortalComponentTemplate.this
          .write("var element=document.getElementById(objID);\n");
      PortalComponentTemplate.this
          .write("if (element.style.display==\"none\"){\n");
      PortalComponentTemplate.this
          .write("element.style.display=\"block\";\n");
      PortalComponentTemplate.this.write("}else{\n");
      PortalComponentTemplate.this
          .write("element.style.display=\"none\";\n");
      PortalComponentTemplate.this.write("}}\n");
      PortalComponentTemplate.this
          .write("function changeText(objID){\n");
      PortalComponentTemplate.this
          .write("var element=document.getElementById(objID);\n");
      PortalComponentTemplate.this
          .write("if (element.innerHTML==\"+\"){\n");
      PortalComponentTemplate.this.write("element.innerHTML=\"-\";\n");
      PortalComponentTemplate.this.write("}else{\n");
      PortalComponentTemplate.this.write("element.innerHTML=\"+\";\n");
      PortalComponentTemplate.this.write("}}\n");
      PortalComponentTemplate.this.write("//-->\n");
      PortalComponentTemplate.this.write("</script>\n");
    }

    /**
     * Writes the style.
     */
    private void writeStyle() {

      PortalComponentTemplate.this.write("<style type=\"text/css\">\n");
      PortalComponentTemplate.this
          .write("a:link {color:black; text-decoration:none}\n");
      PortalComponentTemplate.this
          .write("a:visited {color:black; text-decoration:none}\n");
      PortalComponentTemplate.this
          .write("a:active {color:black; text-decoration:none}\n");
      PortalComponentTemplate.this
          .write("a:hover {color:red; text-decoration:none}\n");
      PortalComponentTemplate.this
          .write("td {vertical-align: top;}\n");
      PortalComponentTemplate.this.write("</style>\n");
    }
  }

  // ****************************************************
  // Implemented methods
  // ****************************************************

  /**
   * {@inheritDoc}
   * <p>
   * The method is <code>final</code> as described in {@link #setUp()}.
   * </p>
   */
  @Override
  public final void init() {
    super.init();
  }

  /**
   * {@inheritDoc}
   * <p>
   * The method is <code>final</code> as described in {@link #setUp()}.
   * </p>
   */
  @Override
  public final void init(final IPortalComponentConfig config)
      throws PortalComponentException {
    super.init(config);
  }

  /**
   * {@inheritDoc}
   * <p>
   * The method is <code>final</code> as described in {@link #setUp()}.
   * </p>
   */
  @Override
  public final void init(final IPortalComponentInitContext initContext)
      throws PortalComponentException {

    // Keep the init context before setUp is invoked.
    super.init(initContext);
    // Stored before setUp runs, so setUp can already use getInitContext().
    this.initContext = initContext;
    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("before setUp() of component "
            + this.getClass().getName());
      }
      // A throwable from setUp goes to the handler and is not rethrown, so init completes even
      // when setUp fails.
      this.setUp();
      if (LOG.isDebugEnabled()) {
        LOG.debug("after setUp() of component "
            + this.getClass().getName());
      }
    } catch (Throwable t) {
      this.handleThrowable(t);
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   * The method is <code>final</code> as described in {@link #tearDown()}.
   * </p>
   */
  public final void destroy() {

    try {
      if (LOG.isDebugEnabled()) {
        LOG.debug("before tearDown() of component "
            + this.getClass().getName());
      }
      // A throwable from tearDown goes to the handler and is not rethrown.
      this.tearDown();
      if (LOG.isDebugEnabled()) {
        LOG.debug("after tearDown() of component "
            + this.getClass().getName());
      }
      // Cleared only when tearDown returns normally. On a throwable, the context stays set.
      this.initContext = null;
    } catch (Throwable t) {
      this.handleThrowable(t);
    }
  }

  // ****************************************************
  // Final methods
  // ****************************************************

  /**
   * {@inheritDoc}
   * <p>
   * Catches all {@link Throwable Throwables} and passes them to the throwable handler.
   * </p>
   */
  @Override
  protected final void doContent(final IPortalComponentRequest request,
      final IPortalComponentResponse response) {

    // Request and response are kept in static thread locals, so write(), getRequest() and
    // getResponse() need no parameters. Every component on the thread shares them, which is why
    // afterExecution must always run.
    this.beforeExecution(request, response);

    // The nested finally runs afterExecution even if cleanup throws, so the thread never carries
    // this request's request, response or local values into the next one.
    try {
      this.doContent();
    } catch (Throwable e) {
      // The throwable is handled and not rethrown, so the portal sees this call complete normally.
      this.handleThrowable(e);
    } finally {
      try {
        // cleanup runs while the thread locals are still set, so overrides may still read request
        // and local values.
        this.cleanup();
      } finally {
        this.afterExecution();
      }
    }
  }

  // ****************************************************
  // Protected accessor methods
  // ****************************************************

  /**
   * Returns the request. Should only be used by subclasses, subclasses of subclasses should use {@link #getRequestValue(String)}, {@link #putRequestValue(String, Object)}, and {@link #getLocalValue(String)} and
   * {@link #putLocalValue(String, Object)}.
   * 
   * @return the request. Should not be <code>null</code>.
   */
  protected IPortalComponentRequest getRequest() {
    // Throws instead of returning null when called outside a request, for example from setUp or
    // tearDown, where the thread locals are not set.
    IPortalComponentRequest request =
        (IPortalComponentRequest) REQUEST.get();
    if (request == null) {
      throw new IllegalStateException("request is null");
    }
    return request;
  }

  /**
   * Returns the response. Should only be used by subclasses, subclasses of subclasses should use {@link #getRequestValue(String)}, {@link #putRequestValue(String, Object)}, and {@link #getLocalValue(String)} and
   * {@link #putLocalValue(String, Object)}.
   * 
   * @return the response. Should not be <code>null</code>.
   */
  protected IPortalComponentResponse getResponse() {
    IPortalComponentResponse response =
        (IPortalComponentResponse) RESPONSE.get();
    if (response == null) {
      throw new IllegalStateException("response is null");
    }
    return response;
  }

  /**
   * Writes the HTML on the response of the component.
   * 
   * @param html response to write out.
   */
  protected void write(final String html) {
    // Writing needs the response thread local, so it works only during doContent and cleanup.
    this.getResponse().write(html);
  }

  /**
   * Writes the HTML on the response of the component with a trailing break element.
   * 
   * @param html response to write out.
   */
  protected void writeLine(final String html) {
    // Appends "<br/>", so writeLine("a") writes "a<br/>".
    this.write(html + LINE_BREAK);
  }

  /**
   * Returns the throwable handler used to respond and log caught throwables.
   * 
   * @return the throwable handler used to respond and log caught throwables.
   */
  protected ThrowableHandler getThrowableHandler() {
    // A new handler is built on every call. The responding handler is passed to the factory so
    // that caught throwables can also be written back as HTML.
    ThrowableHandler respondingThrowableHandler =
        new RespondingThrowableHandler();
    ThrowableHandler throwableHandler =
        ThrowableHandlerFactory
            .getInstance()
            .createThrowableHandlerForHandlerClass(this.getClass(),
                true,
                respondingThrowableHandler);
    return throwableHandler;
  }

  /**
   * Returns the initialization context.
   * 
   * @return the initialization context.
   */
  public IPortalComponentInitContext getInitContext() {
    return this.initContext;
  }

  /**
   * Returns a thread local value.
   * 
   * @param key the key
   * @return the thread local value for the given key or <code>null</code>.
   */
  protected Object getLocalValue(final String key) {
    // The map exists only after the first putLocalValue on this thread. Until then every key reads
    // as null.
    Map localValues = (Map) LOCAL_VALUES.get();
    Object answer = null;
    if (localValues != null) {
      answer = localValues.get(key);
    }
    return answer;
  }

  /**
   * Puts a thread local value.
   * 
   * @param key the key
   * @param value the local value
   */
  protected void putLocalValue(final String key, final Object value) {
    Map localValues = (Map) LOCAL_VALUES.get();
    if (localValues == null) {
      // The map is created lazily and afterExecution drops it, so local values last for one
      // request only.
      localValues = new HashMap();
      LOCAL_VALUES.set(localValues);
    }
    localValues.put(key, value);
  }

  /**
   * Returns the value for the given parameter and request.
   * 
   * @param key the key
   * @return the value for the given parameter and request or <code>null</code>.
   */
  protected Object getRequestValue(final String key) {
    Object answer = this.getRequest().getValue(key);
    return answer;
  }

  /**
   * Puts the value for the given parameter into the request.
   * 
   * @param key the key
   * @param value the request value.
   */
  protected void putRequestValue(final String key, final Object value) {
    this.getRequest().putValue(key, value);
  }

  /**
   * Returns the thread local value for the given key or, if not set, the request value.
   * 
   * @param key the key
   * @return the value for the given parameter or request.
   * @see #getLocalValue(String)
   * @see #getRequestValue(String)
   */
  protected Object getValue(final String key) {
    // A local value shadows a request value with the same key. A local value set to null does not
    // shadow, and the request value is read instead.
    Object answer = this.getLocalValue(key);
    if (answer == null) {
      answer = this.getRequestValue(key);
    }
    return answer;
  }

  // ****************************************************
  // Abstract methods
  // ****************************************************

  /**
   * Does the main part of the component logic.
   * 
   * @throws Exception from the main logic of the implementing component.
   */
  protected abstract void doContent() throws Exception;

  // ****************************************************
  // Protected methods
  // ****************************************************

  /**
   * Hook invoked after each request before the thread local values are cleared. May be overridden by
   * subclasses for implementing additional cleanup mechanisms.
   * 
   * @see #afterExecution()
   */
  protected void cleanup() {
  }

  /**
   * Handles the throwable passed in.
   * 
   * @param throwable to handle.
   */
  private void handleThrowable(final Throwable throwable) {
    ThrowableHandler bestFitThrowableHandler = this.getThrowableHandler();
    bestFitThrowableHandler.handleThrowable(throwable);
  }

  /**
   * Closes the current request in a save way.
   * 
   * @see #beforeExecution(IPortalComponentRequest, IPortalComponentResponse)
   */
  private void afterExecution() {
    // Clear the response and the request.
    REQUEST.set(null);
    RESPONSE.set(null);
    LOCAL_VALUES.set(null);
  }

  /**
   * Prepares the request for storing values in the request.
   * 
   * @param request to transport additional information.
   * @param response to get result from thread.
   */
  private void beforeExecution(final IPortalComponentRequest request,
      final IPortalComponentResponse response) {
    // Prepare the current RESPONSE and REQUEST in a thread local variable.
    REQUEST.set(request);
    RESPONSE.set(response);
  }

  /**
   * Does additional initializations that may be defined in the implementing portal component.
   * 
   * @throws Exception from the initialization of the implementing component.
   */
  protected void setUp() throws Exception {
  }

  /**
   * Does additional cleanups that may be defined in the implementing portal component.
   * 
   * @throws Exception from the cleanup of the implementing component.
   */
  protected void tearDown() throws Exception {
  }
}
