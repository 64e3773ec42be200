package se.belbezo.facilialib.util;

import java.util.HashMap;
import java.util.Map;

public class HTMLUtil
{
    static Map<Character, String> greekEntities = new HashMap<Character, String>();
    static
    {
        greekEntities.put('\u0391', "&Alpha;");
        greekEntities.put('\u0392', "&Beta;");
        greekEntities.put('\u0393', "&Gamma;");
        greekEntities.put('\u0394', "&Delta;");
        greekEntities.put('\u0395', "&Epsilon;");
        greekEntities.put('\u0396', "&Zeta;");
        greekEntities.put('\u0397', "&Eta;");
        greekEntities.put('\u0398', "&Theta;");
        greekEntities.put('\u0399', "&Iota;");
        greekEntities.put('\u039a', "&Kappa;");
        greekEntities.put('\u039b', "&Lamda;");
        greekEntities.put('\u039c', "&Mu;");
        greekEntities.put('\u039d', "&Nu;");
        greekEntities.put('\u039f', "&Omicron;");
        greekEntities.put('\u03a0', "&Pi;");
        greekEntities.put('\u03a1', "&Rho;");
        greekEntities.put('\u03a3', "&Sigma;");
        greekEntities.put('\u03a4', "&Tau;");
        greekEntities.put('\u03a5', "&Upsilon;");
        greekEntities.put('\u03a6', "&Phi;");
        greekEntities.put('\u03a7', "&Chi;");
        greekEntities.put('\u03a8', "&Psi;");
        greekEntities.put('\u03a9', "&Omega;");
        greekEntities.put('\u03b1', "&alpha;");
        greekEntities.put('\u03b2', "&beta;");
        greekEntities.put('\u03b3', "&gamma;");
        greekEntities.put('\u03b4', "&delta;");
        greekEntities.put('\u03b5', "&epsilon;");
        greekEntities.put('\u03b6', "&zeta;");
        greekEntities.put('\u03b7', "&eta;");
        greekEntities.put('\u03b8', "&theta;");
        greekEntities.put('\u03b9', "&iota;");
        greekEntities.put('\u03ba', "&kappa;");
        greekEntities.put('\u03bb', "&lamda;");
        greekEntities.put('\u03bc', "&mu;");
        greekEntities.put('\u03bd', "&nu;");
        greekEntities.put('\u03bf', "&omicron;");
        greekEntities.put('\u03c0', "&pi;");
        greekEntities.put('\u03c1', "&rho;");
        greekEntities.put('\u03c3', "&sigma;");
        greekEntities.put('\u03c4', "&tau;");
        greekEntities.put('\u03c5', "&upsilon;");
        greekEntities.put('\u03c6', "&phi;");
        greekEntities.put('\u03c7', "&chi;");
        greekEntities.put('\u03c8', "&psi;");
        greekEntities.put('\u03c9', "&omega;");


    }


    /**
     * Returns null for null input; the greekEntities table is not consulted here.
     */
    public static String quoteCharacters(String s)
    {
        if (s == null)
            return null;

        StringBuffer result = null;
        String replacement;

        int max = s.length();
        int delta = 0;

        for (int i = 0; i < max; i++)
        {
            replacement = null;
            char cc = s.charAt(i);

            // Every non-alphanumeric or non-ASCII char becomes a decimal numeric reference,
            // including spaces and '&'; for example ' ' gives "&#32;" and 'Λ' (0x039B) gives
            // "&#923;".
            if (!Character.isLetterOrDigit(cc) || cc > 127)
            {
                replacement = "&#" + ((int) cc) + ";";
            }

            if (replacement != null)
            {
                // The buffer is made only on the first replacement, so an input needing none is
                // returned as the same instance.
                if (result == null)
                {
                    result = new StringBuffer(s);
                }

                // The offset into result shifts by every earlier expansion, so i + delta maps an
                // index in s to the same character in the buffer.
                result.replace(i + delta, i + delta + 1, replacement);
                //length of replacement - 1, since the replaced character counts as 1.
                delta = delta + replacement.length() - 1;
            }
        }

        if (result == null)
            return s;
        else
            return result.toString();
    }

    public static String unQuoteCharacters(String s)
    {
        // Strings without '&' (and null) come back unchanged.
        if (s != null && s.contains("&"))
        {
            // Named entities are replaced before the numeric ones, so text that a numeric
            // reference decodes to (e.g. "&#38;lt;" to "&lt;") is not decoded again. "<br>" goes
            // first and "&amp;" last, so "&lt;br&gt;" ends as "<br>" and "&amp;lt;" as "&lt;";
            // "&amp;" becomes "&#38;", which the numeric pass decodes once.
            s = s.replaceAll("<br>", "\n");
            s = s.replaceAll("&lt;", "<");
            s = s.replaceAll("&#13;", "\r");
            s = s.replaceAll("&gt;", ">");
            s = s.replaceAll("&quot;", "\"");
            s = s.replaceAll("&apos;", "'");
            s = s.replaceAll("&amp;", "&#38;");
            StringBuffer result = new StringBuffer(s);
            // Each pass resumes after the last decoded character, so a decoded "&#38;" yielding
            // '&' is not decoded again. A "&#" with no later ';' makes end -1 and substring
            // throws; a non-numeric code throws NumberFormatException.
            int from = 0;
            while (result.indexOf("&#", from) != -1)
            {
                int start = result.indexOf("&#", from);
                int end = result.indexOf(";", start);
                String code = result.substring(start + 2, end);

                result.replace(start, end + 1, "" + ((char) Integer.parseInt(code)));
                from = start + 1;

            }
            s = result.toString();
        }
        return s;

    }

    /**
     * Spaces and commas become '_', square brackets become round ones; a null name throws.
     */
    public static String makeFirendlyFileName(String fileName)
    {
        return fileName.replace(' ', '_').replace(',', '_').replace('[', '(').replace(']', ')');
    }

    public static String makeFriendlyPathName(String path)
    {
        // Only spaces are percent-encoded; other characters pass through.
        return path.replace(" ", "%20");
    }

    public static void main(String[] args)
    {
        String symbol = "Hej p\uFFFDrej \u039B potatis&gris";
        String html = quoteCharacters(symbol);
        System.out.println(html);

        System.out.println(unQuoteCharacters(html));
    }
}
