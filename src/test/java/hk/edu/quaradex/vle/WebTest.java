/*
 * Robolectric tests of what the web screen loads for a given URL. A sign-on tile yields a redirect
 * URL carrying the student id, the app token, an expiry five minutes ahead and a key hashed from
 * the date, id and expiry. An external sign-on page is handed to the browser instead. Ordinary
 * URLs load unchanged, PDFs go to a viewer app, and office files go to an embedded document
 * viewer.
 */
package hk.edu.quaradex.vle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.ui.DashboardActivity;
import hk.edu.quaradex.vle.ui.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebTest extends AppTestCase {

    private static String md5(String text) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads the result to 32
        // hex digits, so a digest that starts with zero bytes keeps them.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    private static WebActivity open(String url) {
        // Opens the web screen straight from a URL, without going through a tile.
        return launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url));
    }

    @Test
    public void signOnUrlsCarryIdTokenKeyAndExpiry() throws Exception {
        DashboardActivity dashboard = registerAndOpenDashboard(EMAIL);
        tapTile(dashboard, 0, "Library");
        long before = System.currentTimeMillis();
        WebActivity library = launch(WebActivity.class, nextStarted(WebActivity.class));
        Uri signOn = Uri.parse(shadowOf((WebView) library.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
        // Scheme, host and path are compared without the query, which holds the sign-on fields.
        assertEquals("https://north.school.example/local/mis/app/redirect.php", signOn.getScheme() + "://" + signOn.getHost() + signOn.getPath());
        assertEquals("1201", signOn.getQueryParameter("id"));
        assertEquals(App.getInstance().getToken(), signOn.getQueryParameter("token"));
        long expire = Long.parseLong(signOn.getQueryParameter("expire"));
        // 300000 ms is five minutes; the screen reads the clock between the two readings here, so
        // the expiry must fall between five minutes after the time taken before launch and five
        // minutes after now.
        assertTrue(expire >= before + 300000 && expire <= System.currentTimeMillis() + 300000);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The key is the hex MD5 of a fixed prefix, today's date as yyyyMMdd, the id and the
        // expiry concatenated in that order, for example prefix + date + "1201" + expire for this
        // student.
        assertEquals(md5("E5F" + today + "1201" + expire), signOn.getQueryParameter("ekey"));
        assertEquals("https://north.school.example/library", signOn.getQueryParameter("url"));

        // An external sign-on page goes to the browser, with a staff member's id as it is.
        tapTile(dashboard, 1, "Portal");
        // The web screen has to be launched before it hands the sign-on URL to the browser; the
        // ACTION_VIEW intent it starts is then read back.
        launch(WebActivity.class, nextStarted(WebActivity.class));
        Uri portal = nextStarted("the browser", i -> Intent.ACTION_VIEW.equals(i.getAction())).getData();
        assertEquals("3101", portal.getQueryParameter("id"));
        assertEquals("https://south.school.example/portal", portal.getQueryParameter("url"));
    }

    @Test
    public void pdfAndOfficeFilesTakeTheirPaths() {
        // The extension is in capitals, so the PDF check ignores case; the file goes to a viewer
        // app with the type application/pdf.
        open("https://north.school.example/files/Programme.PDF");
        Intent pdf = nextStarted("a PDF viewer", i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://north.school.example/files/Programme.PDF", pdf.getDataString());

        WebActivity sheet = open("https://north.school.example/files/marks.xlsx");
        // An .xlsx file is shown through the Google Docs viewer, with the file URL appended as it
        // is.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://north.school.example/files/marks.xlsx",
                shadowOf((WebView) sheet.findViewById(R.id.wvBrowser)).getLastLoadedUrl());

        WebActivity page = open("https://north.school.example/news");
        // Any other URL is loaded unchanged.
        assertEquals("https://north.school.example/news", shadowOf((WebView) page.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
    }
}
