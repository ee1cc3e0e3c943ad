<%@ page contentType="text/html;charset=UTF-8"
         import="com.zenrivio.orion.core.ui.DisplayAdapter,com.zenrivio.orion.core.ui.DisplayContext,java.beans.PropertyDescriptor" %>
<%-- A computer's MFA properties, as Properties.displayProperty put them on the request: each of the
     display adapter's properties read from the item and shown through the adapter. --%>
<%!
    static String html(Object value) {
        return value == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(value.toString());
    }
%>
<html>
<head>
<meta charset="UTF-8">
<title>MFA properties</title>
</head>
<body>
<h1>MFA properties</h1>
<%
    Object item = request.getAttribute("propertiesItem");
    DisplayAdapter adapter = (DisplayAdapter) request.getAttribute("propsDa");
    if (item == null || adapter == null) {
%>
<p>There are no MFA properties to show for this computer.</p>
<%
    } else {
        DisplayContext context = new DisplayContext(request.getLocale());
%>
<table>
<% for (String name : adapter.getPropertyNames()) {
       Object value = new PropertyDescriptor(name, item.getClass()).getReadMethod().invoke(item); %>
<tr><th><%= html(name) %></th><td><%= html(adapter.formatPropertyValue(name, value, context)) %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
