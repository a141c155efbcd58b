// Stands in for the report engine's XSL-FO processor: the JDK's XSLT applies the template to the
// data XML, and Apache FOP renders the resulting XSL-FO as PDF (output format 1).
package oracle.xdo.template;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import oracle.xdo.XDOException;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.fop.apps.MimeConstants;

public class FOProcessor {
    public static final byte FORMAT_PDF = 1;

    private static final FopFactory FOP_FACTORY =
        new FopFactoryBuilder(new File(".").toURI()).setStrictFOValidation(false).build();

    private Locale locale;
    private InputStream data;
    private InputStream template;
    private OutputStream output;
    private byte outputFormat = FORMAT_PDF;

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setData(InputStream data) {
        this.data = data;
    }

    /** An XSLT stylesheet that turns the data into XSL-FO; without one the data is XSL-FO already. */
    public void setTemplate(InputStream template) {
        this.template = template;
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    public void setOutputFormat(byte outputFormat) {
        this.outputFormat = outputFormat;
    }

    /** Renders into the output stream, which is left open. The locale reaches the template as $locale. */
    public void generate() throws XDOException {
        if (outputFormat != FORMAT_PDF) {
            throw new XDOException("Unsupported output format " + outputFormat);
        }
        try {
            Fop fop = FOP_FACTORY.newFop(MimeConstants.MIME_PDF, output);
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer =
                template == null ? factory.newTransformer() : factory.newTransformer(new StreamSource(template));
            if (locale != null) {
                transformer.setParameter("locale", locale.toString());
            }
            transformer.transform(new StreamSource(data), new SAXResult(fop.getDefaultHandler()));
        } catch (Exception e) {
            throw new XDOException(String.valueOf(e.getMessage()), e);
        }
    }
}
