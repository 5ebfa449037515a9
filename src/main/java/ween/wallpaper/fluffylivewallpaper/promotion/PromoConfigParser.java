/*
 * Downloads two XML feeds from URLs built from string resources. It collects a list of promoted
 * apps and one featured app through SAX callbacks on this same handler. startElement stores an app
 * or oneApp element's attributes in fields, and endElement commits them when the element closes,
 * skipping any entry whose Play link contains this app's package name. loadConfigs runs both
 * parses in order and signals failure by throwing when no list entry was collected; callers read
 * the results from the public fields afterwards. Calling loadConfigs again on the same instance
 * appends to the same lists.
 */
package ween.wallpaper.fluffylivewallpaper.promotion;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

import ween.wallpaper.fluffylivewallpaper.R;

public class PromoConfigParser extends DefaultHandler {

    String baseUrl, promoUrl, oneAppUrl;

    Context context;

    public int appCount = 0;

    String appTitle, appIconLink, appPlayLink, appTemplate;
    public String oneAppTitle, oneAppGraphic, oneAppLink;

    public ArrayList<String> titles, iconLinks, playLinks, templates;
    public int oneAppVisible = 0;

    boolean ownAppFound = false;

    public PromoConfigParser(Context context) {
        this.context = context;

        titles = new ArrayList<String>();
        iconLinks = new ArrayList<String>();
        playLinks = new ArrayList<String>();
        templates = new ArrayList<String>();

        baseUrl = this.context.getString(R.string.cross_promotion_link);

        // Each URL is the base plus a directory, File.separator ("/" on Android) and a file name.
        promoUrl = baseUrl + this.context.getString(R.string.cross_promotion_directory) + File.separator + this.context.getString(R.string.cross_promotion_xml);

        oneAppUrl = baseUrl + this.context.getString(R.string.one_app_promo_directory) + File.separator + this.context.getString(R.string.one_app_promo_xml);
    }

    /**
     * synchronized stops two threads from parsing into this handler's shared fields at once.
     */
    public synchronized void loadConfigs() throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // ParserAdapter wraps the SAX1 Parser returned by getParser so that it can be driven as an
        // XMLReader with this object as the content handler.
        ParserAdapter xmlReader = new ParserAdapter(sp.getParser());
        xmlReader.setContentHandler(this);
        InputSource inputSource = null;

        // A failure to reach or parse the first feed is absorbed here so that the featured-app
        // feed is still tried.
        try {
            inputSource = new InputSource(new URL(promoUrl).openStream());
            inputSource.setEncoding("UTF-8");
            xmlReader.parse(inputSource);
        } catch (Exception exc) {
        }

        // If the second feed fails, oneAppVisible is cleared. The inner throw is caught by the
        // outer catch, which repeats the check and throws again, so the caller gets a bare
        // Exception whose message is null.
        try {
            inputSource = new InputSource(new URL(oneAppUrl).openStream());
            try {
                inputSource.setEncoding("UTF-8");
                xmlReader.parse(inputSource);
                Log.v("ONE_APP_TEST", "try()");
            } catch (Exception exc) {
                oneAppVisible = 0;
                Log.v("ONE_APP_TEST", oneAppVisible + "");
                if (appCount == 0) {
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            oneAppVisible = 0;
            Log.v("ONE_APP_TEST", oneAppVisible + "");
            if (appCount == 0) {
                throw new Exception();
            }
        }

        // Even when both parses succeed, an empty list counts as failure; a feed listing only this
        // app's own entry leaves appCount at 0 and throws.
        if (appCount == 0) {
            throw new Exception();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (qName.equalsIgnoreCase("app")) {
            // The match is a case-insensitive substring test on the package name. A matching entry
            // sets ownAppFound and is left out of all four lists, so appCount counts only the
            // entries actually stored.
            if (appPlayLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                ownAppFound = true;
            } else {
                titles.add(appTitle);
                iconLinks.add(appIconLink);
                playLinks.add(appPlayLink);
                templates.add(appTemplate);
                appCount++;
            }
        } else if (qName.equalsIgnoreCase("oneApp")) {
            // The featured app is hidden (0) when its link points to this app and shown (1)
            // otherwise; with several oneApp elements, the last one decides.
            if (oneAppLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                oneAppVisible = 0;
            } else {
                oneAppVisible = 1;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (qName.equalsIgnoreCase("app")) {
            // Missing attributes become "", so endElement never reads null values from the element
            // that just closed.
            appIconLink = (attributes.getValue("gameIconLink") != null) ? attributes.getValue("gameIconLink") : "";
            appPlayLink = (attributes.getValue("googlePlayLink") != null) ? attributes.getValue("googlePlayLink") : "";
            appTemplate = (attributes.getValue("template") != null) ? attributes.getValue("template") : "";
            appTitle = (attributes.getValue("title") != null) ? attributes.getValue("title") : "";
        }
        if (qName.equalsIgnoreCase("oneApp")) {
            oneAppGraphic = (attributes.getValue("promoGraphic") != null) ? attributes.getValue("promoGraphic") : "";
            oneAppLink = (attributes.getValue("googlePlayLink") != null) ? attributes.getValue("googlePlayLink") : "";
            oneAppTitle = (attributes.getValue("title") != null) ? attributes.getValue("title") : "";
        }
    }
}
