<%@ page contentType="text/html;charset=UTF-8" import="java.util.List" %>
<%-- The MFA policy's edit page: shows the values MfaPolicy.editPolicy put on the request and posts the
     form MfaPolicy.savePolicy reads. --%>
<%!
    static final String[] FACTORS = {"AMT", "BT", "SOFTBT", "PIN", "FP", "SFP", "FC", "SC"};

    static String html(Object value) {
        return value == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(value.toString());
    }

    /** One factor set: its marker and a checkbox per factor, checked when the set lists it. */
    static String factorSet(String login, String number, List<?> selected, boolean template) {
        StringBuilder set = new StringBuilder("<fieldset class=\"" + login + "\"" + (template ? " hidden" : "") + ">");
        set.append("<legend>Set ").append(number).append("</legend>");
        set.append("<input type=\"hidden\" name=\"").append(login).append("_factorset_").append(number).append("_DUMMY\" value=\"1\"")
                .append(template ? " disabled" : "").append(">");
        for (String factor : FACTORS) {
            if (login.equals("vpnlogin") && factor.equals("AMT")) {
                continue;
            }
            boolean checked = selected != null && selected.contains(login + "Factor_Set_" + number + "_" + factor);
            set.append("<label><input type=\"checkbox\" name=\"").append(login).append("_factorset_").append(number)
                    .append('_').append(factor).append('"').append(checked ? " checked" : "").append(template ? " disabled" : "")
                    .append(">").append(factor).append("</label> ");
        }
        return set.append("</fieldset>").toString();
    }

    static String factorSets(String login, Object sets) {
        StringBuilder all = new StringBuilder("<div id=\"" + login + "\">");
        int number = 0;
        for (Object set : (List<?>) sets) {
            all.append(factorSet(login, String.valueOf(++number), (List<?>) set, false));
        }
        all.append(factorSet(login, "__N__", null, true));
        return all.append("<button type=\"button\" onclick=\"addSet('").append(login).append("')\">Add set</button></div>").toString();
    }

    static String checkbox(String name, Object value) {
        return "<input type=\"checkbox\" name=\"" + name + "\"" + ("1".equals(value) ? "" : " checked") + ">";
    }

    static String text(String name, Object value) {
        return "<input type=\"text\" name=\"" + name + "\" value=\"" + html(value) + "\">";
    }
%>
<% String action = request.getContextPath() + "/action/mfaPolicy/"; %>
<html>
<head>
<meta charset="UTF-8">
<title>MFA policy</title>
<script>
function addSet(login) {
    var div = document.getElementById(login);
    var template = div.querySelector('fieldset[hidden]');
    var number = div.querySelectorAll('fieldset:not([hidden])').length + 1;
    var set = template.cloneNode(true);
    set.hidden = false;
    set.innerHTML = set.innerHTML.split('__N__').join(number);
    set.querySelectorAll('input').forEach(function (input) { input.disabled = false; });
    div.insertBefore(set, template);
}
function upload(form) {
    fetch(form.action, {method: 'POST', body: new FormData(form)}).then(function (r) { return r.text(); }).then(function (answer) {
        document.getElementById('uploadAnswer').textContent = answer;
        var parts = answer.split('|');
        if (parts[0] === 'FAILURE') { return; }
        for (var n = 1; n <= 5; n++) {
            var name = document.getElementsByName('SmartCard_factorset_' + n + '_CertFileName')[0];
            if (name.value === '') {
                name.value = parts[0];
                document.getElementsByName('SmartCard_factorset_' + n + '_CertThumbprint')[0].value = parts[1];
                return;
            }
        }
    });
    return false;
}
</script>
</head>
<body>
<h1>MFA policy</h1>
<% if ("true".equals(request.getAttribute("SharedPolicyFromAnotherEpo"))) { %><p>This policy is shared from another server.</p><% } %>
<form id="policy" method="post" enctype="multipart/form-data" action="<%= action %>savePolicy">
<fieldset><legend>General</legend>
    <label><%= checkbox("MFAb_ManagementEnabled", request.getAttribute("MFAb_ManagementEnabled")) %> Management enabled</label>
    <label><%= checkbox("Telemetry_Enabled", request.getAttribute("Telemetry_Enabled")) %> Telemetry</label>
</fieldset>
<fieldset><legend>OS login</legend>
    <label><%= checkbox("OSAuth_LoginEnabled", request.getAttribute("OSAuth_LoginEnabled")) %> Managed</label>
    <label><%= checkbox("OS_PwdBlock", request.getAttribute("OS_PwdBlock")) %> Block password</label>
    <label><%= checkbox("OS_UseSmartCard", request.getAttribute("OS_UseSmartCard")) %> Use smart card</label>
    <label><%= checkbox("OSAuth_WalkAwayLockEnabled", request.getAttribute("OSAuth_WalkAwayLockEnabled")) %> Walk-away lock</label>
    (time tolerance <%= html(request.getAttribute("OSAuth_WalkAwayLockTimeTolerance")) %>)
    <%= factorSets("oslogin", request.getAttribute("osloginfactorSets")) %>
</fieldset>
<fieldset><legend>VPN login</legend>
    <label><%= checkbox("VPNAuth_ManagementEnabled", request.getAttribute("VPNAuth_ManagementEnabled")) %> Managed</label>
    <label><%= checkbox("VPNUnattendedSetupEnabled", request.getAttribute("VPNUnattendedSetupEnabled")) %> Unattended setup</label>
    <%= factorSets("vpnlogin", request.getAttribute("vpnloginfactorSets")) %>
</fieldset>
<fieldset><legend>Factors</legend>
    <label>Bluetooth maximum deferment <%= text("Factor_SecureBTMaxDeferment", request.getAttribute("Factor_SecureBTMaxDeferment")) %></label>
    <label>Soft Bluetooth on RS2/RS3
        <select name="BT_RS23SecureBT">
            <option value="1"<%= "1".equals(request.getAttribute("BT_RS23SecureBT")) ? " selected" : "" %>>No</option>
            <option value="2"<%= "1".equals(request.getAttribute("BT_RS23SecureBT")) ? "" : " selected" %>>Yes</option>
        </select></label><br>
    <label>PIN maximum deferment <%= text("Factor_PtdFactor_DeclMaxDeferment", request.getAttribute("Factor_PtdFactor_DeclMaxDeferment")) %></label>
    <label>PIN minimum digits <%= text("Factor_PtdFactor_DeclMinDigits", request.getAttribute("Factor_PtdFactor_DeclMinDigits")) %></label>
    <label>PIN minimum unique digits <%= text("Factor_PtdFactor_DeclMinUnique", request.getAttribute("Factor_PtdFactor_DeclMinUnique")) %></label>
</fieldset>
<fieldset><legend>Smart card</legend>
    <% for (int n = 1; n <= 5; n++) { %>
    <div>CA certificate <%= n %>:
        <%= text("SmartCard_factorset_" + n + "_CertFileName", request.getAttribute("JavaSmartCard_" + n + "_CertFileName")) %>
        thumbprint <%= text("SmartCard_factorset_" + n + "_CertThumbprint", request.getAttribute("JavaSmartCard_" + n + "_CertThumbprint")) %></div>
    <% } %>
    <label>Certificate OIDs (comma-separated) <%= text("Factor_PhysicalSmartcardFactorOid", request.getAttribute("Factor_PhysicalSmartcardFactorOid")) %></label>
    <label>Reader name <%= text("Factor_PhysicalSmartcardFactorReaderName", request.getAttribute("Factor_PhysicalSmartcardFactorReaderName")) %></label>
    <label><%= checkbox("Factor_PhysicalSmartcard_ReplayPin", request.getAttribute("Factor_PhysicalSmartcard_ReplayPin")) %> Allow PIN replay</label>
</fieldset>
<% if (!"true".equals(request.getAttribute("ReadOnly"))) { %><button type="submit">Save</button><% } %>
</form>
<% if (!"true".equals(request.getAttribute("ReadOnly"))) { %>
<form method="post" enctype="multipart/form-data" action="<%= action %>uploadSmartCardCertFile" onsubmit="return upload(this)">
    Add a smart-card CA certificate: <input type="file" name="SmartCard_fileUpload"> <button type="submit">Upload</button>
    <span id="uploadAnswer"></span>
</form>
<% } %>
</body>
</html>
