/*
 * Renders an HTML page by running a tree of nested tag handlers. _jspService writes some leading
 * whitespace and then runs the outer core tag. That tag's body holds a head tag and a body tag;
 * the body holds a navigation tab and a content area, and the content holds a vertical box
 * containing a message lookup and a configured table. Each tag body is a Helper fragment whose
 * discriminator picks the invokeN method that writes the nested markup, and those methods call
 * back into the outer class's tag methods with the shared page context. The message tag is given
 * the variable name titleText, and the table reads its title from ${titleText}, so the message
 * step must run before the table in invoke4.
 */
package org.apache.jsp;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.PageContextImpl;

public final class FactorAndMachineRecovery_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

	/**
	 * A single factory shared by every instance of the page; _jspService uses it to get a page
	 * context for each request and to release it afterwards.
	 */
	private static final javax.servlet.jsp.JspFactory _jspxFactory =
			javax.servlet.jsp.JspFactory.getDefaultFactory();

	private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

	private org.apache.tomcat.InstanceManager _jsp_instancemanager;
	private javax.el.ExpressionFactory _el_expressionfactory;
	/**
	 * Pool of reusable MessageTag handlers, created in _jspInit and released in _jspDestroy.
	 * Pooling is only used for this classic tag; every simple tag is built fresh and handed back
	 * to the instance manager each time.
	 */
	private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_swp_message_key_escape_nobody;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Must run before any request, because the tag methods read the pool and the instance manager
   * without checking them, and would throw NullPointerException if they were unset.
   */
  public void _jspInit() {
    _jspx_tagPool_swp_message_key_escape_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
    // Gives back every handler held by the pool once the page is taken out of service.
    _jspx_tagPool_swp_message_key_escape_nobody.release();
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html");
      // The arguments set no error page URL, join or create a session, use an 8192-character
      // buffer, and turn on autoflush. Output therefore stays in the buffer until it fills or the
      // response is flushed, which is what lets the error path below clear it.
      final javax.servlet.jsp.PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      final javax.servlet.http.HttpSession session = pageContext.getSession();
      final javax.servlet.jsp.JspWriter out = pageContext.getOut();
      _jspx_out = out;

      _jspx_out.write("\r\n\r\n\r\n\r\n\r\n");
      // A true result would end the page early with nothing more written. The core tag method only
      // ever returns false, so the trailing whitespace is always written unless an exception is
      // thrown.
      if (_jspx_meth_swp_003acore_005f0(_jspx_page_context))
        return;
      _jspx_out.write("\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException, such as the one the message tag throws on SKIP_PAGE, ends the page
      // quietly. Any other throwable goes through the error handling below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        javax.servlet.jsp.JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Once the response is committed, buffered output can no longer be withdrawn, so it is
            // flushed. Otherwise the partial page is cleared, so error output is not mixed with
            // half-rendered markup.
            if (response.isCommitted()) {
              out.flush();
            } else {
              out.clearBuffer();
            }
          } catch (java.io.IOException e) {}
        // handlePageException passes the failure to the container's error handling. If the failure
        // came before a page context existed, it is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new javax.servlet.ServletException(t);
      }
    } finally {
      // Runs on success, on skip and on failure, so the page context is always handed back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Builds the outer core handler and gives it to the instance manager so the container can
   * prepare it. The handler gets no parent, because it is the root, and its body is fragment 0. It
   * runs, then is destroyed.
   */
  private boolean _jspx_meth_swp_003acore_005f0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:core
    com.zenrivio.orion.core.ui.tags.core.Core _jspx_th_swp_003acore_005f0 = new com.zenrivio.orion.core.ui.tags.core.Core();
    _jsp_instancemanager.newInstance(_jspx_th_swp_003acore_005f0);
    _jspx_th_swp_003acore_005f0.setJspContext(_jspx_page_context);
    _jspx_th_swp_003acore_005f0.setJspBody(new Helper( 0, _jspx_page_context, _jspx_th_swp_003acore_005f0, null));
    _jspx_th_swp_003acore_005f0.doTag();
    _jsp_instancemanager.destroyInstance(_jspx_th_swp_003acore_005f0);
    return false;
  }

  /**
   * The parent argument is the core handler, which reaches this method through the Helper field
   * _jspx_parent in invoke0. The head tag's body, fragment 1, only writes whitespace.
   */
  private boolean _jspx_meth_swp_003acoreHead_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_swp_003acore_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:corehead
    com.zenrivio.orion.core.ui.tags.core.CoreHead _jspx_th_swp_003acoreHead_005f0 = new com.zenrivio.orion.core.ui.tags.core.CoreHead();
    _jsp_instancemanager.newInstance(_jspx_th_swp_003acoreHead_005f0);
    _jspx_th_swp_003acoreHead_005f0.setJspContext(_jspx_page_context);
    _jspx_th_swp_003acoreHead_005f0.setParent((javax.servlet.jsp.tagext.JspTag) _jspx_th_swp_003acore_005f0);
    _jspx_th_swp_003acoreHead_005f0.setJspBody(new Helper( 1, _jspx_page_context, _jspx_th_swp_003acoreHead_005f0, null));
    _jspx_th_swp_003acoreHead_005f0.doTag();
    _jsp_instancemanager.destroyInstance(_jspx_th_swp_003acoreHead_005f0);
    return false;
  }

  /**
   * Its body, fragment 2, runs the navigation tag and then the content tag. Both get this body
   * handler as their parent.
   */
  private boolean _jspx_meth_swp_003acoreBody_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_swp_003acore_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:corebody
    com.zenrivio.orion.core.ui.tags.core.CoreBody _jspx_th_swp_003acoreBody_005f0 = new com.zenrivio.orion.core.ui.tags.core.CoreBody();
    _jsp_instancemanager.newInstance(_jspx_th_swp_003acoreBody_005f0);
    _jspx_th_swp_003acoreBody_005f0.setJspContext(_jspx_page_context);
    _jspx_th_swp_003acoreBody_005f0.setParent((javax.servlet.jsp.tagext.JspTag) _jspx_th_swp_003acore_005f0);
    _jspx_th_swp_003acoreBody_005f0.setJspBody(new Helper( 2, _jspx_page_context, _jspx_th_swp_003acoreBody_005f0, null));
    _jspx_th_swp_003acoreBody_005f0.doTag();
    _jsp_instancemanager.destroyInstance(_jspx_th_swp_003acoreBody_005f0);
    return false;
  }

  /**
   * The navigation tag has no body. Its only setting is the tab id literal, which it passes on as
   * it stands.
   */
  private boolean _jspx_meth_swp_003anavigation_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_swp_003acoreBody_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:navigation
    com.zenrivio.orion.core.ui.tags.core.Navigation _jspx_th_swp_003anavigation_005f0 = new com.zenrivio.orion.core.ui.tags.core.Navigation();
    _jsp_instancemanager.newInstance(_jspx_th_swp_003anavigation_005f0);
    _jspx_th_swp_003anavigation_005f0.setJspContext(_jspx_page_context);
    _jspx_th_swp_003anavigation_005f0.setParent((javax.servlet.jsp.tagext.JspTag) _jspx_th_swp_003acoreBody_005f0);
    _jspx_th_swp_003anavigation_005f0.setTabId("iptwmfa.recovery.section");
    _jspx_th_swp_003anavigation_005f0.doTag();
    _jsp_instancemanager.destroyInstance(_jspx_th_swp_003anavigation_005f0);
    return false;
  }

  /**
   * Its body, fragment 3, holds only the vertical box.
   */
  private boolean _jspx_meth_swp_003acontent_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_swp_003acoreBody_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:content
    com.zenrivio.orion.core.ui.tags.core.Content _jspx_th_swp_003acontent_005f0 = new com.zenrivio.orion.core.ui.tags.core.Content();
    _jsp_instancemanager.newInstance(_jspx_th_swp_003acontent_005f0);
    _jspx_th_swp_003acontent_005f0.setJspContext(_jspx_page_context);
    _jspx_th_swp_003acontent_005f0.setParent((javax.servlet.jsp.tagext.JspTag) _jspx_th_swp_003acoreBody_005f0);
    _jspx_th_swp_003acontent_005f0.setJspBody(new Helper( 3, _jspx_page_context, _jspx_th_swp_003acontent_005f0, null));
    _jspx_th_swp_003acontent_005f0.doTag();
    _jsp_instancemanager.destroyInstance(_jspx_th_swp_003acontent_005f0);
    return false;
  }

  /**
   * Its body, fragment 4, runs the message tag and then the table, in that order.
   */
  private boolean _jspx_meth_swp_003avbox_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_swp_003acontent_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:vbox
    com.zenrivio.orion.core.ui.tags.layout.VBox _jspx_th_swp_003avbox_005f0 = new com.zenrivio.orion.core.ui.tags.layout.VBox();
    _jsp_instancemanager.newInstance(_jspx_th_swp_003avbox_005f0);
    _jspx_th_swp_003avbox_005f0.setJspContext(_jspx_page_context);
    _jspx_th_swp_003avbox_005f0.setParent((javax.servlet.jsp.tagext.JspTag) _jspx_th_swp_003acontent_005f0);
    _jspx_th_swp_003avbox_005f0.setJspBody(new Helper( 4, _jspx_page_context, _jspx_th_swp_003avbox_005f0, null));
    _jspx_th_swp_003avbox_005f0.doTag();
    _jsp_instancemanager.destroyInstance(_jspx_th_swp_003avbox_005f0);
    return false;
  }

  /**
   * MessageTag is a classic tag, so its handler comes from the pool and runs with doStartTag and
   * doEndTag. Its setParent expects a classic Tag, so the simple-tag parent is wrapped in a
   * TagAdapter.
   */
  private boolean _jspx_meth_swp_003amessage_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_swp_003avbox_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:message
    com.zenrivio.orion.core.ui.tags.MessageTag _jspx_th_swp_003amessage_005f0 = (com.zenrivio.orion.core.ui.tags.MessageTag) _jspx_tagPool_swp_message_key_escape_nobody.get(com.zenrivio.orion.core.ui.tags.MessageTag.class);
    _jspx_th_swp_003amessage_005f0.setPageContext(_jspx_page_context);
    _jspx_th_swp_003amessage_005f0.setParent(new javax.servlet.jsp.tagext.TagAdapter((javax.servlet.jsp.tagext.SimpleTag) _jspx_th_swp_003avbox_005f0));
    _jspx_th_swp_003amessage_005f0.setKey("mfab.recovery.titleText");
    _jspx_th_swp_003amessage_005f0.setVar("titleText");
    _jspx_th_swp_003amessage_005f0.setEscape("none");
    _jspx_th_swp_003amessage_005f0.doStartTag();
    // The handler goes back to the pool on both paths before the method leaves. On SKIP_PAGE it is
    // returned first and then SkipPageException is thrown; that exception passes through
    // Helper.invoke unchanged, and _jspService swallows it.
    if (_jspx_th_swp_003amessage_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_swp_message_key_escape_nobody.reuse(_jspx_th_swp_003amessage_005f0);
      throw new javax.servlet.jsp.SkipPageException();
    }
    _jspx_tagPool_swp_message_key_escape_nobody.reuse(_jspx_th_swp_003amessage_005f0);
    return false;
  }

  /**
   * Configures the table through setters, some of which take strings such as "true" and "false"
   * rather than booleans.
   */
  private boolean _jspx_meth_swp_003atable2_005f0(javax.servlet.jsp.tagext.JspTag _jspx_th_swp_003avbox_005f0, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  orion:table2
    com.zenrivio.orion.core.ui.tags.table.Table2 _jspx_th_swp_003atable2_005f0 = new com.zenrivio.orion.core.ui.tags.table.Table2();
    _jsp_instancemanager.newInstance(_jspx_th_swp_003atable2_005f0);
    _jspx_th_swp_003atable2_005f0.setJspContext(_jspx_page_context);
    _jspx_th_swp_003atable2_005f0.setParent((javax.servlet.jsp.tagext.JspTag) _jspx_th_swp_003avbox_005f0);
    _jspx_th_swp_003atable2_005f0.setId("recoveryInformationTable");
    _jspx_th_swp_003atable2_005f0.setAllowAction(true);
    _jspx_th_swp_003atable2_005f0.setShowFilters(true);
    _jspx_th_swp_003atable2_005f0.setShowCheckboxColumn("true");
    _jspx_th_swp_003atable2_005f0.setShowTitleBar(true);
    // The EL expressions are evaluated when this method runs, against the current page context. If
    // the variable is not found, standard EL coercion to String gives an empty string rather than
    // null.
    _jspx_th_swp_003atable2_005f0.setTitleText((java.lang.String) PageContextImpl.proprietaryEvaluate("${titleText}", java.lang.String.class, _jspx_page_context, null, false));
    _jspx_th_swp_003atable2_005f0.setAllowConfiguration(false);
    _jspx_th_swp_003atable2_005f0.setAllowExport(false);
    _jspx_th_swp_003atable2_005f0.setAllowFilter(true);
    _jspx_th_swp_003atable2_005f0.setAllowAdvancedFilter(false);
    _jspx_th_swp_003atable2_005f0.setEnableDrilldown("false");
    _jspx_th_swp_003atable2_005f0.setDatasourceAttr((java.lang.String) PageContextImpl.proprietaryEvaluate("${dataSource}", java.lang.String.class, _jspx_page_context, null, false));
    _jspx_th_swp_003atable2_005f0.setRegisteredTypeUID("iptwmfa.recovery.rt.recoveryInformation");
    _jspx_th_swp_003atable2_005f0.doTag();
    _jsp_instancemanager.destroyInstance(_jspx_th_swp_003atable2_005f0);
    return false;
  }
  /**
   * A single fragment class serves every tag body. The discriminator passed to the constructor
   * chooses which invokeN method invoke runs: 0 is the core body, 1 the head, 2 the body, 3 the
   * content, and 4 the vertical box.
   */
  private class Helper extends org.apache.jasper.runtime.JspFragmentHelper
  {
    /**
     * Stored so that each invokeN method can pass the handler that owns this fragment on as the
     * parent of the tags nested in it. The _jspx_page_context those methods use is the field
     * inherited from JspFragmentHelper.
     */
    private javax.servlet.jsp.tagext.JspTag _jspx_parent;
    private int[] _jspx_push_body_count;

    public Helper( int discriminator, javax.servlet.jsp.JspContext jspContext, javax.servlet.jsp.tagext.JspTag _jspx_parent, int[] _jspx_push_body_count ) {
      super( discriminator, jspContext, _jspx_parent );
      this._jspx_parent = _jspx_parent;
      this._jspx_push_body_count = _jspx_push_body_count;
    }
    /**
     * Writes the core tag's body: the head, then the body, separated by whitespace. A true result
     * from a nested tag method would stop the fragment, but each of them returns false.
     */
    public boolean invoke0( javax.servlet.jsp.JspWriter out )
      throws java.lang.Throwable
    {
      out.write("\r\n    ");
      if (_jspx_meth_swp_003acoreHead_005f0(_jspx_parent, _jspx_page_context))
        return true;
      out.write("\r\n    ");
      if (_jspx_meth_swp_003acoreBody_005f0(_jspx_parent, _jspx_page_context))
        return true;
      out.write('\r');
      out.write('\n');
      return false;
    }

    public boolean invoke1( javax.servlet.jsp.JspWriter out )
      throws java.lang.Throwable
    {
      out.write("\r\n    ");
      return false;
    }

    public boolean invoke2( javax.servlet.jsp.JspWriter out )
      throws java.lang.Throwable
    {
      out.write("\r\n        ");
      if (_jspx_meth_swp_003anavigation_005f0(_jspx_parent, _jspx_page_context))
        return true;
      out.write("\r\n        ");
      if (_jspx_meth_swp_003acontent_005f0(_jspx_parent, _jspx_page_context))
        return true;
      out.write("\r\n    ");
      return false;
    }

    public boolean invoke3( javax.servlet.jsp.JspWriter out )
      throws java.lang.Throwable
    {
      out.write("\r\n\t\t\t");
      if (_jspx_meth_swp_003avbox_005f0(_jspx_parent, _jspx_page_context))
        return true;
      out.write("\r\n        ");
      return false;
    }

    public boolean invoke4( javax.servlet.jsp.JspWriter out )
      throws java.lang.Throwable
    {
      out.write("\r\n\t\t\t\t");
      if (_jspx_meth_swp_003amessage_005f0(_jspx_parent, _jspx_page_context))
        return true;
      out.write("\r\n                ");
      if (_jspx_meth_swp_003atable2_005f0(_jspx_parent, _jspx_page_context))
        return true;
      out.write("\r\n\t\t\t");
      return false;
    }

    /**
     * Runs the fragment chosen by the discriminator. A discriminator outside 0 to 4 writes nothing
     * and returns normally.
     */
    public void invoke( java.io.Writer writer )
      throws javax.servlet.jsp.JspException
    {
      javax.servlet.jsp.JspWriter out = null;
      // A tag that passes its own Writer has the body captured into it through pushBody, and
      // popBody in the finally block undoes this. With a null writer, the fragment writes straight
      // to the page's current output.
      if( writer != null ) {
        out = this.jspContext.pushBody(writer);
      } else {
        out = this.jspContext.getOut();
      }
      try {
        Object objRet = null;

        // Sets this fragment's JspContext in the EL context while the body runs, so EL inside the
        // body resolves against it, then puts back the previous value.
        Object prev = jspContext.getELContext().getContext(JspContext.class);
        jspContext.getELContext().putContext(JspContext.class, jspContext);

        switch( this.discriminator ) {
          case 0:
            invoke0( out );
            break;
          case 1:
            invoke1( out );
            break;
          case 2:
            invoke2( out );
            break;
          case 3:
            invoke3( out );
            break;
          case 4:
            invoke4( out );
            break;
        }

        jspContext.getELContext().putContext(JspContext.class,prev);
      }
      catch( Throwable e ) {
        // SkipPageException is rethrown as it is, so that _jspService can end the page quietly.
        // Every other throwable is wrapped in a JspException to fit the declared signature.
        if (e instanceof SkipPageException)
            throw (SkipPageException) e;
        throw new JspException( e );
      }
      finally {
        if( writer != null ) {
          this.jspContext.popBody();
        }
      }
    }
  }
}
