/*
 * Turns HTML into a Spanned through Html.fromHtml while letting an ElementInterceptor claim chosen
 * elements. The first time Html passes an unknown tag to handleTag, this object takes over the
 * XMLReader's content handler and keeps the original as delegate. From then on, SAX events pass
 * through here before reaching the delegate. startElement asks the interceptor first and forwards
 * only unclaimed elements. It records each decision on handledElements, so that endElement
 * forwards an end only when the matching start was forwarded.
 */
package fenreria.video;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * TagHandler来解析html标签属性，并且过滤掉一些特定格式代码，仅保留其文本
 */
public class HtmlTagHandler implements Html.TagHandler, ContentHandler {
    /**
     * Output buffer captured on the first handleTag call and passed to every interceptor call.
     */
    public Editable editable;
    public ContentHandler delegate;
    public final ElementInterceptor interceptor;
    /**
     * Stack of intercept decisions, one per element opened since takeover. True means the delegate
     * never saw that element's start.
     */
    public final ArrayDeque<Boolean> handledElements = new ArrayDeque<>();

    /**
     * 发现特定格式的标签则中断并且让程序自由处理
     */
    public interface ElementInterceptor {
        /**
         * Return true from an opening call to keep the element from the delegate. Closing calls
         * pass null attributes, and their result is ignored.
         */
        boolean intercept(boolean opening, String tag, Editable editable, Attributes attributes);
    }

    public HtmlTagHandler(ElementInterceptor elementInterceptor) {
        interceptor = elementInterceptor;
    }

    public static Spanned fromHtml(String html, ElementInterceptor elementInterceptor) {
        return Html.fromHtml(html, null, new HtmlTagHandler(elementInterceptor));
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the first call acts. After the takeover, the reader sends later tags to
        // startElement and endElement here. Until such a tag appears, the interceptor is never
        // consulted.
        if (delegate == null) {
            this.editable = output;
            delegate = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // The delegate has already started the tag that triggered the takeover, so FALSE is
            // pushed to let its end still be forwarded.
            handledElements.addLast(Boolean.FALSE);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        delegate.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        delegate.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        delegate.endPrefixMapping(prefix);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Tags are identified to the interceptor by local name.
        boolean intercept = interceptor.intercept(true, localName, editable, attributes);
        handledElements.addLast(intercept);
        if (!intercept) {
            delegate.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (!handledElements.removeLast()) {
            delegate.endElement(uri, localName, qName);
        }
        // The interceptor is told of every closing element, whether or not it claimed the opening.
        interceptor.intercept(false, localName, editable, null);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text is forwarded even inside an intercepted element, so its characters still reach the
        // output.
        delegate.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }

    /**
     * 按本地名从attributes中取值
     */
    public static String getAttributeValue(Attributes attributes, String localName) {
        // Matches by local name and returns the value of the first match, or null when no
        // attribute has that name.
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            if (localName.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
