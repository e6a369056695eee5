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
    public Editable editable;
    public ContentHandler delegate;
    public final ElementInterceptor interceptor;
    public final ArrayDeque<Boolean> handledElements = new ArrayDeque<>();

    /**
     * 发现特定格式的标签则中断并且让程序自由处理
     */
    public interface ElementInterceptor {
        boolean intercept(boolean z, String str, Editable editable, Attributes attributes);
    }

    public HtmlTagHandler(ElementInterceptor interceptor2) {
        interceptor = interceptor2;
    }

    public static Spanned fromHtml(String str, ElementInterceptor interceptor2) {
        return Html.fromHtml(str, null, new HtmlTagHandler(interceptor2));
    }

    @Override
    public void handleTag(boolean z, String str, Editable editable2, XMLReader xMLReader) {
        if (delegate == null) {
            this.editable = editable2;
            delegate = xMLReader.getContentHandler();
            xMLReader.setContentHandler(this);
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
    public void startPrefixMapping(String str, String str2) throws SAXException {
        delegate.startPrefixMapping(str, str2);
    }

    @Override
    public void endPrefixMapping(String str) throws SAXException {
        delegate.endPrefixMapping(str);
    }

    @Override
    public void startElement(String str, String str2, String str3, Attributes attributes) throws SAXException {
        boolean intercept = interceptor.intercept(true, str2, editable, attributes);
        handledElements.addLast(intercept);
        if (!intercept) {
            delegate.startElement(str, str2, str3, attributes);
        }
    }

    @Override
    public void endElement(String str, String str2, String str3) throws SAXException {
        if (!handledElements.removeLast()) {
            delegate.endElement(str, str2, str3);
        }
        interceptor.intercept(false, str2, editable, null);
    }

    @Override
    public void characters(char[] cArr, int i, int i2) throws SAXException {
        delegate.characters(cArr, i, i2);
    }

    @Override
    public void ignorableWhitespace(char[] cArr, int i, int i2) throws SAXException {
        delegate.ignorableWhitespace(cArr, i, i2);
    }

    @Override
    public void processingInstruction(String str, String str2) throws SAXException {
        delegate.processingInstruction(str, str2);
    }

    @Override
    public void skippedEntity(String str) throws SAXException {
        delegate.skippedEntity(str);
    }

    /**
     * 按本地名从attributes中取值
     */
    public static String getAttributeValue(Attributes attributes, String str) {
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            if (str.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
