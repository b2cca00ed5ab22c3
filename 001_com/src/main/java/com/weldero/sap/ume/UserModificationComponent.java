/*
 * Shows a portal page that prints the current user's stored locale and the request's locale, with
 * a form for a new language. When that form is submitted, it saves the entered language as the
 * user's locale and reloads the component. The hidden languageChange field chooses which branch
 * runs.
 */
package com.weldero.sap.ume;

import com.weldero.sap.PortalComponentTemplate;
import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.UMFactory;

import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

public class UserModificationComponent extends PortalComponentTemplate {

    private static final String PARAMETER_LANGUAGE = "language";
    private static final String PARAMETER_LANGUAGE_CHANGE = "languageChange";

    @Override
    protected void doContent() throws Exception {
        IUser user = PortalUtil.getUser();

        // Boolean.valueOf gives false for a missing parameter or any text other than "true" (case
        // ignored), so a first visit shows the form.
        Boolean languageParameter = Boolean.valueOf(getRequest().getParameter(PARAMETER_LANGUAGE_CHANGE));
        if (languageParameter) {
            String language = getRequest().getParameter(PARAMETER_LANGUAGE);
            Locale locale = null;
            // A missing or empty language leaves locale null, and that null is still passed to
            // setLocale.
            if (StringUtils.isNotEmpty(language)) {
                // e.g. 'de', 'de_AT'
                locale = LocaleUtils.toLocale(language.trim());
            }

            IUserFactory userFactory = UMFactory.getUserFactory();
            // Changes go through a mutable user fetched by unique id and are stored only by
            // commit.
            IUserMaint mutableUser = userFactory.getMutableUser(user.getUniqueID());
            mutableUser.setLocale(locale);
            mutableUser.commit();
            // Reload the component, user should have new language now
            write("<script language=\"javascript\">location.href=\"" + getRequest().createPortalComponentURI() + "\";</script>");
        } else {
            Locale userLocale = user.getLocale();
            Locale requestLocale = getRequest().getLocale();
            write("user locale: " + userLocale + "<br/>");
            write("request locale: " + requestLocale);

            // The form sets no method, so browsers submit it as GET, sending the hidden
            // languageChange=true.
            write("<form action=\"" + getRequest().createPortalComponentURI() + "\">");
            write("language: <input type=\"text\" name=\"" + PARAMETER_LANGUAGE + "\"/>"
                    + "<input type=\"hidden\" name=\"" + PARAMETER_LANGUAGE_CHANGE + "\" value=\"true\"/>");
            write("<input type=\"submit\" value=\"change\"/>");
            write("</form>");
        }
    }

}
