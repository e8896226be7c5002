package com.selvario.xml;

import com.selvario.text.EntityRefEncoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOMを便利にあつかうためのライブラリーです。
 *
 */
public final class DOMUtil {
  private DOMUtil() {
  }

  /**
   * 新しくDocumentBuilderを生成します。
   * スレッドセーフ性については言及しません。
   * つまりスレッド安全かそうでないかは実装依存です。
   */
  static public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
    // Builds a fresh builder on each call. External general and parameter entities are switched
    // off, so parsing does not read entity content from other files or URLs.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    // 外部エンティティは読み込まない
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    return factory.newDocumentBuilder();
  }
  
  /**
   * One per thread, created on its first getDocumentBuilder call and shared by that thread's parse
   * and createDocument calls: newDocumentBuilder's note leaves concurrent use of one builder to
   * the implementation.
   */
  static final ThreadLocal<DocumentBuilder> builder = new ThreadLocal<DocumentBuilder>();
  
  static public DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
    if (builder.get() != null) return builder.get();
    builder.set(newDocumentBuilder());
    return builder.get();
  }

  /**
   * XMLファイルをパースします。
   * @param fileName ファイル名
   * @return Document DocumentNode
   */
  public static Document parse(String fileName) throws IOException {
    return parse(new File(fileName));
  }

  /**
   * XMLファイルをパースします。
   * @param file 読み込むファイル
   * @return Document パースされたDocument
   * @exception IOException 入出力例外
   */
  public static Document parse(File file) throws IOException {
    try {
      return getDocumentBuilder().parse(file);
    } catch (ParserConfigurationException pce) {
      // A configuration failure becomes unchecked. A SAX error becomes an IOException whose
      // message carries the SAX message and nested exception text.
      throw new RuntimeException("while parsing " + file, pce);
    } catch (SAXException sae) {
      throw new IOException("while parsing " + file +
          ": XML Parse error : " + sae.getMessage() + ":" + sae.getException());
    }
  }

  /**
   * XMLをパースします。
   * @param in 入力ストリーム
   * @return Document DocumentNode
   */
  public static Document parse(InputStream in) throws IOException {
    try {
      return getDocumentBuilder().parse(in);
    } catch (ParserConfigurationException pce) {
      throw new RuntimeException("", pce);
    } catch (SAXException sae) {
      throw new IOException("XML Parse error : " + sae.getMessage() + ":" + sae.getException());
    }
  }

  /**
   * XMLをパースします。
   * @param url 読み込むURL
   * @return Document DocumentNode
   */
  public static Document parse(URL url) throws IOException {
    try {
      // The URL is passed as a system id string, so relative references inside the document
      // resolve against it.
      return getDocumentBuilder().parse(url.toExternalForm());
    } catch (ParserConfigurationException pce) {
      throw new RuntimeException("", pce);
    } catch (SAXException sae) {
      throw new IOException("XML Parse error : " + sae.getMessage() + ":" + sae.getException());
    }
  }

  /**
   * 新しく空のDocumentを生成します。
   * @return Document 出来たDocument
   */
  public static Document createDocument() {
    try {
      return getDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new RuntimeException("", e);
    }
  }

  /**
   * 属性、子要素を再帰的にコピーする。
   * 
   * @param document copied to
   * @param src source Elment
   * @return dest copyed Element
   */
  public static Node copy(Document document, Node src) {
    // Only elements, CDATA, text and comments are copied. Every other node type becomes a
    // placeholder text node. Elements and attributes are recreated by plain name with the
    // non-namespace DOM methods.
    switch (src.getNodeType()) {
    case Node.ELEMENT_NODE:
      {
        Element element = document.createElement(src.getNodeName());
        NamedNodeMap attrs = src.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          element.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        NodeList list = src.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
          element.appendChild(copy(document, list.item(i)));
        }
        return element;
      }
      
    case Node.CDATA_SECTION_NODE:
      return document.createCDATASection(src.getNodeValue());
      
    case Node.TEXT_NODE:
      return document.createTextNode(src.getNodeValue());
      
    case Node.COMMENT_NODE:
      return document.createComment(src.getNodeValue());

    default: 
      // TODO Not Supported
      return document.createTextNode("not supported");
    }
  }

  /**
   * 指定された名前の要素をもつ要素を生成します。
   * @param elementName 生成する要素の名前
   * @param attributeList 生成する属性のリスト 各要素は必ず2つのString
   *                    要素をもつ配列です。　 例:new String[] {{"name", "value"}, {"name", "value"}, ...};
   * @return 生成された要素
   */
  public static Element createElement(Document document,
                                      String elementName,
                                      String[][] attributeList) {
    // A null attributeList adds no attributes. Each entry needs at least two strings: [0] is the
    // name and [1] the value.
    Element e = document.createElement(elementName);
    if (attributeList != null) {
      for (String[] element: attributeList) {
        e.setAttribute(element[0], element[1]);
      }
    }
    return e;
  }

  /**
   * 要素の属性名の配列を返します。
   * @param element
   * @return String[]
   */
  public static String[] getAttributeNames(Element element) {
    // A null element gives null, not an empty array.
    if (element == null) return null;
    NamedNodeMap nodes = element.getAttributes();
    String[] names = new String[nodes.getLength()];
    for (int i=0; i<names.length; i++) {
	Node node = nodes.item(i);
      names[i] = node.getNodeName();
    }
    return names;
  }

  /**
   * XMLの要素から属性のテキスト値を取得します。
   * @param element 取得される要素
   * @param attr 取得される属性
   * @return String 属性のテキスト値
   */
  public static String getAttribute(Node element, String attr) {
    if (element == null) return null;
    // element must really be an Element, or the cast throws. getAttribute returns "" for a missing
    // attribute, so missing and empty values both give null.
    String value = ((Element) element).getAttribute(attr);
    return (value.length() == 0) ? null : value;
  }

  /**
   * XMLの子供の要素から属性のテキスト値を取得する。
   * @param node 取得される要素ノード
   * @param elementName 子供の要素名
   * @param attrName 取得される属性名
   * @return String 属性のテキスト値
   */
  public static String getAttributeOfChild(Node node, String elementName, String attrName) {
    Element child = getChild(node, elementName);
    if (child == null) return null;
    return getAttribute(child, attrName);
  }

  /**
   * XMLノードの値をテキストとして返します。
   * 
   * テキストノード以外は表現に則して表示される。
   * @param node 操作するノード
   * @return String テキストノード以外は表現に則して表示される。
   */
  public static String getValueAsString(Node node) {
    // Concatenates direct children only: element and comment children are skipped, entity
    // references become &name;, and everything else adds its node value. Example: children "x",
    // <b>y</b>, "z" give "xz". No children gives null; children that add nothing give "".
    if (node == null) return null;
    Node current = node.getFirstChild();
    if (current == null) return null;
    StringBuffer buf = new StringBuffer();
    while (current != null) {
      switch (current.getNodeType()) {
      case Node.ELEMENT_NODE:
        break;

      case Node.COMMENT_NODE:
	  break;

      case Node.ENTITY_REFERENCE_NODE:
	  buf.append('&').append(current.getNodeName()).append(';');
	break;

      default:
	buf.append(current.getNodeValue());
	break;
      }
      current = current.getNextSibling();
    }
    return new String(buf);
  }

  /**
   * XMLノードの値をテキストとして返します。
   * 
   * 子要素が一つの場合のみ使えます。
   * @param node 子要素を探す要素
   * @param elementName 子要素名
   * @return String 子要素(elementName)の値がテキストで入る
   */
  public static String getValueOfChild(Node node, String elementName) {
    // Uses the first child node with that name, as found by getChild.
    return getValueAsString(getChild(node, elementName));
  }

  /**
   * 親要素でかつ、指定された名前の要素を返します。
   * @param node 親要素を探す対象のノード
   * @param elementName 親要素の名前
   * @return Element 親要素
   */
  public static Element getParent(Node node, String elementName) {
    // Searching starts at the parent, so node itself is never matched. elementName must not be
    // null.
    if (node == null) return null;
    for (;;) {
      if ((node = node.getParentNode()) == null) return null;
      if (elementName.equals(node.getNodeName())) return (Element)node;
    }
  }

  /**
   * 最初の子要素を取得します。
   * @param e 最初の子要素を探す要素
   * @return Element 最初の子要素
   */
  public static Element getFirstChild(Element e) {
    // Skips text, comment and other non-element children. No element child gives null.
    for (Node node = e.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE) return (Element)node;
    }
    return null;
  }

  /**
   * ノードの次のタグを持つ要素を取得する
   * @param node 次の要素を探す起点のノード
   */
  public static Element getNextSiblingElement(Node node) {
    for (;;) {
      if ((node = node.getNextSibling()) == null) return null;
      if (node.getNodeType() == Node.ELEMENT_NODE) return (Element) node;
    }
  }
    
  /**
   * 指定された名前の子要素を取得します。
   * @param node 子要素を探す要素
   * @param elementName 指定された名前
   * @return Element 指定された名前の子要素
   */
  public static Element getChild(Node node, String elementName) {
    if (node == null) return null;
    NodeList list = node.getChildNodes();
    for (int i=0; i<list.getLength(); i++) {
      // Compares the names of all direct children, not just elements, and returns the first match.
      if (list.item(i).getNodeName().equals(elementName)) return (Element)list.item(i);
    }
    return null;
  }

  /**
   * 指定された名前の子要素(複数)を取得します。
   * 
   * <pre>
   * 使用例
   * Element element[] = DOMUtil.getChilds(node, "USER");
   * for (int i=0; i&lt;element.length; i++) {
   * ....
   * }
   * </pre>
   * 
   * @param node 子要素を探す要素
   * @param elementName 指定された名前、もしnullを指定すべてのタグの子要素をチェックする
   * @return Element 指定された名前の子要素
   */
  public static Element[] getChilds(Node node, String elementName) {
    // Returns null, not an empty array, when nothing matches. A null elementName takes every
    // element child. The scratch array is sized for all children and then trimmed.
    NodeList list = node.getChildNodes();
    Element[] elements = new Element[list.getLength()];
    int putIndex = 0;
    for (int i=0; i<list.getLength(); i++) {
      if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
        if (elementName == null || elementName.equals(list.item(i).getNodeName())) {
          elements[putIndex] = (Element) list.item(i);
          putIndex++;
        }
      }
    }
    if (putIndex == 0) return null;
    Element returnArray[] = new Element[putIndex];
    System.arraycopy(elements, 0, returnArray, 0, putIndex);
    return returnArray;
  }

  /**
   * A null attrName matches any element. A null attrValue only requires the attribute to be
   * present. An empty attribute value counts as absent.
   */
  public static boolean matchAttribute(Element node, String attrName, String attrValue) {
    if (attrName == null) return true;
    String value = getAttribute(node, attrName);
    if (value == null) return false;
    return (attrValue == null || attrValue.equals(value)) ? true : false;
  }
  
  /**
   * Every name/value pair must match.
   */
  public static boolean matchAttributes(Element node, String[][] attributes) {
    if (attributes == null) return true;
    for (int i=0; i<attributes.length; i++) {
      if (matchAttribute(node, attributes[i][0], attributes[i][1]) == false) return false;
    }
    return true;
  }

  /**
   * True when any direct text child equals any entry exactly, whitespace included. A null texts
   * matches everything.
   */
  public static boolean matchTexts(Element node, String[] texts) {
    if (texts == null) return true;
    NodeList list = node.getChildNodes();
    for (int i=0; i<list.getLength(); i++) {
      if (list.item(i).getNodeType() == Node.TEXT_NODE) {
	for (String text: texts) {
	  if (text.equals(list.item(i).getNodeValue())) return true;
	}
      }
    }
    return false;
  }

  /**
   * 指定された名前の子孫要素を取得する。
   * <pre>
   * useage)
   *  Element element = DOMUtil.getDescendant(node, "DESCRIPTION");
   * </pre>
   * @param node 子孫要素を探す要素
   * @param elementName 指定された名前
   * @return Element 指定された名前の子孫要素
   */
  public static Element getDescendant(Node node, String elementName) {
    return getDescendant(node, elementName, null, null);
  }

  /**
   * 指定された名前の属性の値が指定された値の子孫要素を取得する。
   * <pre>
   * use)
   * Element element = DOMUtil.getDescendant(node,
   *                                               "DESCRIPTION",
   *                                               new String[][] {{"param1","value1"}, {"param2","value2"}},
   *                                               null);
   * </pre>
   * @param node 子孫要素を払うかる要素
   * @param elementName 検索する要素名、ただしnullを指定した場合すべての要素を返す
   * @param attributes 検索する属性の配列、例 new String[][] {{"param1","value1"}
   * @param texts 検出すべきテキスト
   * @return Element 指定された名前の子孫要素
   */
  public static Element getDescendant(Node node, String elementName, String[][] attributes, String[] texts) {
    // Depth-first pre-order: an element is tested before its own descendants, and a whole earlier
    // subtree before later siblings. Non-element children with children are searched too.
    NodeList list = node.getChildNodes();
    for (int i=0; i<list.getLength(); i++) {
      if (list.item(i).getNodeType() == Node.ELEMENT_NODE &&
          (elementName == null || elementName.equals(list.item(i).getNodeName()))) {
        Element detect = (Element) list.item(i);
        if (matchAttributes(detect, attributes) && matchTexts(detect, texts)) return detect;
      }
      if (list.item(i).hasChildNodes()) {
        Element detect = getDescendant(list.item(i), elementName, attributes, texts);
        if (detect != null) return detect;
      }
    }
    return null;
  }

  /**
   * 指定された要素名で属性もしくは値の一致する要素を返します。
   * @param doc 検索されるドキュメント
   * @param elementName 検索する要素名
   * @param attrName 一致する属性名
   * @param attrValue 一致する属性の値
   * @return Element 見つかった要素
   */
  public static Element search(Document doc, String elementName, String attrName, String attrValue) {
    // Candidates come from getElementsByTagName in document order, and the first one whose
    // attribute matches is returned.
    return searchElement(doc.getElementsByTagName(elementName), attrName, attrValue);
  }

  /**
   * 指定された要素の子孫要素から属性もしくは値の一致する要素を返します。
   * @param node 子孫要素を検索される要素
   * @param elementName 検索する要素名
   * @param attrName 一致する属性名
   * @param attrValue 一致する属性の値
   * @return Element 見つかった要素
   */
  public static Element getDescendant(Element node, String elementName, String attrName, String attrValue) {
    // With an Element-typed first argument and two null literals, a call fits both four-argument
    // getDescendant overloads and does not compile unless the nulls are cast.
    return searchElement(node.getElementsByTagName(elementName), attrName, attrValue);
  }

  private static Element searchElement(NodeList list, String attrName, String attrValue) {
    if (list.getLength() == 0) return null;
    for (int i=0; i<list.getLength(); i++) {
      if (matchAttribute((Element) list.item(i), attrName, attrValue)) {
        return (Element) list.item(i);
      }
    }
    return null;
  }

  /**
   * 指定された名前の属性の値が指定された値の子孫要素を取得する。
   * @param node 子孫要素を払うかる要素
   * @param attrName 属性の名前
   * @param attrValue 属性の値
   * @return Element 指定された名前の子孫要素
   */
  public static Element getDescendant(Element node,String attrName, String attrValue) {
    // Any element name qualifies, and only the attribute test applies. A null attrName returns the
    // first child element.
    NodeList list = node.getChildNodes();
    for (int i=0; i<list.getLength(); i++) {
      if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
        Element item = (Element) list.item(i);
        if (matchAttribute(item, attrName, attrValue)) return item;
        if (item.hasChildNodes()) {
          Element detect = getDescendant(item, attrName, attrValue);
          if (detect != null) return detect;
        }
      }
    }
    return null;
  }

  /**
   * 指定された名前の子孫要素値をテキストで返します。
   * 結果に含まれるテキストは最初の子要素のみです。
   * @param node 検索する要素ノード
   * @param elementName 検索する要素名
   * @return String 要素の値
   */
  public static String getValueOfDescendant(Node node, String elementName) {
    return getValueAsString(getDescendant(node, elementName));
  }

  /**
   * 隣の要素で名前が同じ要素を探します。
   * @param element 隣を検索される要素
   * @return Element 見つかった要素
   */
  public static Element getNextSiblingByName(Node element) {
    // Compares names of siblings of every node type. The first sibling with the same name is
    // returned.
    for (Node node = element.getNextSibling(); node != null; node = node.getNextSibling()) {
      if (element.getNodeName().equals(node.getNodeName())) return (Element)node;
    }
    return null;
  }

  /**
   * 隣の要素を探します。
   * 
   * beforeNodeがnullの場合はbaseNodeの子要素から探します。
   * @param baseNode 探される階層を指定する要素(同じ階層)
   * @param beforeNode この要素の隣を探す
   * @param elementName 隣の要素名
   * @return Element 見つかった要素
   */
  public static Element getNextSibling(Element baseNode, Element beforeNode, String elementName) {
    // With a null beforeNode the search starts from baseNode's children. Feeding each result back
    // in as beforeNode walks through same-name siblings in order.
    if (beforeNode == null) return DOMUtil.getChild(baseNode, elementName);
    for (Node node = beforeNode.getNextSibling(); node != null; node = node.getNextSibling()) {
      if (elementName.equals(node.getNodeName())) return (Element)node;
    }
    return null;
  }

  /**
   * 文字列のエンコーディング処理をします。
   * 特殊文字をエスケプシーケンスに変換します。
   * <br> 内部でnormalize(s, false)を呼び出しているだけです。
   */
  public static String normalize(String s) {
    return normalize(s, false);
  }

  /**
   * 文字列のエンコーディング処理をします。
   * 特殊文字をエスケプシーケンスに変換します。
   * @param s 変換される文字列
   * @param canonical 変換されたXML文字列が正規化されたXML表記する場合はtrue, さもなくばfalse
   */
  public static String normalize(String s, boolean canonical) {
    // A null input gives "", not null. canonical chooses which encoder instance does the escaping.
    // An IOException from the encoder becomes an unchecked exception.
    if (s == null) return "";
    StringWriter w = new StringWriter();
    try {
      if (canonical) EntityRefEncoder.CANONICAL_INSTANCE.translate(new StringReader(s), w);
      else           EntityRefEncoder.INSTANCE.translate(new StringReader(s), w);
    } catch (IOException e) {
      throw new RuntimeException();
    }
    return w.toString();
  }
}
