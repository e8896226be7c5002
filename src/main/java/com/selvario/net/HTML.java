/*
 * Fetches a page over HTTP and builds a small element tree from the events of an HTMLLex handler,
 * gathering link-bearing elements and forms as it goes so callers can follow links or fill in and
 * submit forms. The constructors make the request, keep the merged cookie, then call parse, which
 * drives a stack of open elements. Each Link and Form keeps the base URL, cookie and page URL
 * current when it was created. Form.submit turns its inputs into a parameter map, sends it through
 * HTTP as GET, POST or multipart, and parses the response into a new HTML. Navigation walks
 * elements in document order and skips text and comment nodes.
 */
package com.selvario.net;

import com.selvario.io.VFile;
import com.selvario.text.AttributeMap;
import com.selvario.text.html.HTMLLex;
import com.selvario.xml.XMLSerializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * HTMLを解析してフレームワークにするクラス<br>
 * GETでHTMLをダウンロードするにはこのクラスを使ってください。<br>
 * フォームからのPOSTアクセスはForm.submitを使ってください。<br>
 */
public class HTML {
	/**
	 * Set by parse to the URL reported by the HTTP object, and passed as the referrer to every
	 * Link and Form built while parsing.
	 */
	private String url;
	/**
	 * Starts as the page URL; a base element replaces it, but only for links and forms created
	 * after that element.
	 */
	private URL base;
	private String encoding;
	private Element root;
	/**
	 * Defaults to the URL and is replaced by the trimmed text of a title element when one closes.
	 */
	private String title;
	private String cookie;
	/**
	 * A form is added when its end tag is seen, or when a new form opens while one is still open.
	 */
	private final List<Form> forms = new ArrayList<Form>();
	/**
	 * Holds every Link, forms included, in the order their start tags appear.
	 */
	private final List<Link> links = new ArrayList<Link>();

	public HTML(String url) throws IOException {
		this(new URL(url), null, null);
	}
	public HTML(URL url) throws IOException {
		this(url, null, null);
	}
	/**
	 * 与えられたURLからこのクラスを初期化します<br>
	 * サーバーからの新しいcookieは与えられたcookieにマージされて保持され、Form.submitで送信されます。<br>
	 */
	public HTML(String url, String cookie) throws IOException {
		this(new URL(url), cookie, null);
	}
	public HTML(URL url, String cookie) throws IOException{
		this(url, cookie, null);
	}
	public HTML(URL url, String cookie, String referer) throws IOException {
		// The request carries the caller's cookie and referer; cookies the server sets are merged
		// into the caller's so later submissions send both.
		HTTP http = new HTTP(url).setCookie(cookie).setReferrer(referer);
		setCookie(HTTP.mergeCookies(cookie, http.getNewCookie()));
		// Parsing uses the URL the HTTP object reports rather than the one requested, so relative
		// links resolve against it.
		parse(http.getURL().toExternalForm(), http.getInputStream(), http.getEncoding());
	}
	
	/**
	 * このオブジェクトのURL。
	 */
	public String getURL(){
		return url;
	}
	/**
	 * このオブジェクトのタイトルを返します
	 */
	public String getTitle(){
		return title;
	}
	/**
	 * このオブジェクトのcookieを返します。
	 */
	public String getCookie(){
		return cookie;
	}
	public void setCookie(String cookie){
		this.cookie = cookie;
	}
	/**
	 * このオブジェクトでmetaタグのHTTP refreshが指定されている場合、リダイレクト先URLを返します。
	 * 指定されていない場合nullを返します。
	 */
	public String getRefreshedURL(){
		Element e = search("meta", "http-equiv", "refresh");
		if(e == null)return null;
		String content = e.attributes.get("content");
		// For content "5; URL=/next.html" the text after the first '=' is trimmed to "/next.html";
		// it is not resolved against the base.
		if(content.indexOf('=') == -1)return null;
		return content.substring(content.indexOf('=')+1).trim();
	}
	/**
	 * FORM, IMG等のリンクを含むタグをすべて返します。
	 */
	public List<Link> getLinks(){
		return links;
	}
	/**
	 * HTMLに含まれているForm要素をすべて返します
	 */
	public List<Form> getForms(){
		return forms;
	}
	public Form getForm(int n){
		return forms.get(n);
	}
	/**
	 * 指定した@name or @idを持つ要素を返します。
	 */
	public Form getForm(String name){
		// Each form is tested on name before id, in document order; a missing attribute never
		// matches.
		for(Form f: forms){
			if(name.equalsIgnoreCase(f.getAttribute("name")))return f;
			if(name.equalsIgnoreCase(f.getAttribute("id")))return f;
		}
		return null;
	}
	/**
	 * HTMLのdocument rootを返します
	 */
	public Element root(){
		return root;
	}
	/**
	 * このエレメントの展開順で次に出現する要素を返します。
	 * @param elem 検索を開始する要素(nullの場合はdocument rootから検索します)
	 * @param name 検索対象となる要素名の文字列
	 */
	public Element search(Element elem, String name){
		// A null start tests root itself first; otherwise the walk begins at the successor of
		// elem, so passing the previous hit finds the next one.
		while(true){
			elem = elem == null ? root : elem.after();
			if(elem == null)return null;
			if(name.equalsIgnoreCase(elem.elementName))break;
		}
		return elem;
	}
	/**
	 * このエレメントの展開順で次に出現する要素を指定した属性を持つかどうか検索します。
	 * @param name 検索対象となる要素名の文字列
	 * @param attr_name 検索対象となる要素の属性名
	 * @param attr_value 検索対象となる要素の属性値
	 */
	public Element search(String name, String attr_name, String attr_value){
		// Each element with the right name is checked in turn; an element lacking the attribute is
		// skipped because equalsIgnoreCase(null) is false.
		Element elem = null;
		while(true){
			elem = search(elem, name);
			if(elem == null)return null;
			if(attr_value.equalsIgnoreCase(elem.attributes.get(attr_name)))
				return elem;
		}
	}
	
	/**
	 * Used by Form.submit, which sets the cookie and then calls parse itself.
	 */
	HTML(){}
	
	void parse(String anUrl, InputStream in, String enc) throws IOException{
		url = anUrl;
		encoding = enc;
		title = anUrl;
		base = new URL(anUrl);
		
		// The top of the stack is the element that receives new children; the synthetic root stays
		// at the bottom.
		final Stack<Element> context = new Stack<Element>();
		root = new Element("root", new AttributeMap());
		context.push(root);

		HTMLLex parser = new HTMLLex(
			new HTMLLex.Handler(){

				// form is the form still open; select is the attribute map of the last select,
				// which later options update.
				Form form;
				AttributeMap select;
				
				@Override
				public boolean enter(String name, AttributeMap attributes) {
					debug("enter:" + name + attributes);
					name = name.toLowerCase();
					// An input outside any form still becomes an element but is not recorded as a
					// form input.
					if("input".equals(name)){
						// only found on the form
						if(form != null){
							// An input with no type is sent as text; a file input loses its value
							// because submit reads that value as a local path or serialized VFile.
							if(attributes.get("type") == null)
								attributes.put("type", "text");
							else if("file".equalsIgnoreCase(attributes.get("type")))
								attributes.remove("value");
							form.addInput(attributes);
						}
					}
					if("select".equals(name)){
						// only found on the form
						if(form != null){
							// The same map is the element's attributes and the form input, so
							// option tags change what the form will send.
							select = attributes;
							attributes.put("type", "select");
							form.addInput(attributes);
						}
					}
					if("option".equals(name)){
						// The first option sets the value and a later selected option overrides
						// it: options a, b (selected), c give "b".
						if (select != null && (select.get("value") == null ||
								attributes.get("selected") != null))
							select.put("value", attributes.get("value"));
					}
					Element child = createElement(name, attributes);
					if(child == null) return false;
					Element e = context.peek();
					e.add(child);
					// not empty tag
					if(attributes.get("/") == null && !guessEmptyTag(name))
						context.push(child);
					return true;
				}

				private Element createElement(String elementName, AttributeMap attributes) {
					if("form".equals(elementName)){
						// Opening a form while another is open records the earlier one.
						if(form != null) forms.add(form);
						form = new Form(base, cookie, url, encoding, attributes);
						links.add(form);
						return form;
					}
					// Tags listed in linkElementAttr become Links; a base element changes the base
					// used by every Link created after it.
					if(linkElementAttr.containsKey(elementName)){
						Link link = new Link(base, cookie, url, elementName, attributes);
						links.add(link);
						try{
							if("base".equals(elementName))
								base = link.getURL();
						}catch(MalformedURLException e){
						}
						return link;
					}
					return new Element(elementName, attributes);
				}
				
				// Tags treated as having no content even without a trailing slash.
				Set<String> emptyTagCandidate = new HashSet<String>();
				{
					emptyTagCandidate.add("img");
					emptyTagCandidate.add("input");
					emptyTagCandidate.add("br");
					emptyTagCandidate.add("hr");
					emptyTagCandidate.add("link");
					emptyTagCandidate.add("meta");
					emptyTagCandidate.add("p");
					emptyTagCandidate.add("area");
					emptyTagCandidate.add("");
					emptyTagCandidate.add("");
					emptyTagCandidate.add("");
					emptyTagCandidate.add("");
					emptyTagCandidate.add("");
				}
					
				private boolean guessEmptyTag(String name)
				{
					if(emptyTagCandidate.contains(name))return true;
					return false;
				}
				
				@Override
				public void text(String s) {
					Element e = context.peek();
					debug(e.elementName + ":" + s);
					e.add(new TextNode(s));
				}
				
				@Override
				public boolean comment(String s) {
					Element e = context.peek();
					debug(e.elementName + ":" + s);
					e.add(new CommentNode(s));
					return true;
				}

				@Override
				public boolean leave(String name) {
					Element e = context.peek();
					e.trim();
					debug("leave:" + name + " in " + e.elementName);
					name = name.toLowerCase();

					if("textarea".equals(name)){
						if(form != null){
							e.attributes.put("type", "textarea");
							// The textarea's value is its raw child text, markup included.
							e.attributes.put("value", e.getText());
							form.addInput(e.attributes);
						}
					}
					if("button".equals(name)){
						if(form != null){
							// a button without a type submits the form; its value attribute is what it sends
							if(e.attributes.get("type") == null)
								e.attributes.put("type", "submit");
							if(e.attributes.get("value") == null)
								e.attributes.put("value", e.getText());
							form.addInput(e.attributes);
						}
					}
					if("form".equals(name)){
						if(form != null){
							forms.add(form);
							form = null;
						}
					}
					// Only an end tag matching the top element pops it; a stray end tag, such as
					// </div> while a span is open, leaves the stack as it was.
					if(e.elementName.equalsIgnoreCase(name)){
						context.pop();
						if("title".equals(e.elementName))
							title = e.getText().trim();
					}
					return true;
				}
				@Override
				public void reset() {
					// Clears what was gathered and leaves only root on the stack, so parsing can
					// start over.
					root.childs.clear();
					links.clear();
					forms.clear();
					while(context.size() > 1)
						context.pop();
				}

				private void debug(String s) {
				}
			}
		);
		parser.parse(in, enc);
		// The synthetic root is replaced by its first child element, usually html; setParent(null)
		// stops after() and nextSibling from climbing into the discarded root.
		root = root.first();
		if(root != null)root.setParent(null);
	}
	
	@Override
	public String toString(){
		return new StringBuilder("HTML:: ").append(url).append("\n")
			.append(title).append("\n").append(root.toString()).toString();
	}

	/**
	 * Node: HTMLとして読まれるオブジェクトの最小単位
	 */
	public static class Node{
		/**
		 * Set by Element.add; null for the document root.
		 */
		Element parent;

		public Element getParent(){
			return parent;
		}
		void setParent(Element e){
			parent = e;
		}

	}
	/**
	 * TextNode: テキストだけを含むノード
	 */
	public static class TextNode extends Node{
		String text;
		/**
		 * コンストラクタ
		 * @param text 設定するテキスト
		 */
		public TextNode(String text){
			this.text = text;
		}

		/**
		 * このノードのテキストを返します。
		 */
		public String toString() {
			return text;
		}
	}

	/**
	 * A TextNode subclass so getText includes comments; trim and getPlainText tell it apart by its
	 * class.
	 */
	public static class CommentNode extends TextNode{
		public CommentNode(String text){
			super(text);
		}
	}
	/**
	 * Elementは、HTMLのタグ、要素を表現します。
	 */
	public static class Element extends Node{
		String elementName;
		AttributeMap attributes;
		/**
		 * Holds text, comment and element nodes in document order.
		 */
		List<Node> childs = new ArrayList<Node>();
	
		/**
		 * コンストラクタ
		 * @param elementName タグ名称(タグ名称は小文字)
		 * @param attributes 要素の属性を表現するマップ
		 * elementNameは、通常正規化されるので小文字です。
		 */
		public Element(String elementName, AttributeMap attributes){
			this.elementName = elementName;
			this.attributes = attributes;
		}
		/**
		 * 要素のタグ名称を返します(小文字)
		 */
		public String getElementName(){
			return elementName;
		}
		/**
		 * 指定した属性の値を返します。
		 */
		public String getAttribute(String key){
			return attributes.get(key);
		}
	
		/**
		 * 子要素をこのノードに追加します。
		 */
		void add(Node e){
			// Sets the child's parent, which nextSibling and after depend on.
			childs.add(e);
			e.setParent(this);
		}
		/**
		 * 子要素の最初の1個を示すElementを返します。<br>
		 * 例えば<pre>&lt;td&gt;<br>  text<br>  &lt;br&gt;more text<br>&lt;/td&gt;</pre>は、<br>
		 * トップがtd、その下にtext、br、text が子要素としてあります。<br>
		 * 本メソッドはtdに対して呼ばれた場合、brを返します。textはElementではないのでskipされます。
		 */
		public Element first(){
			for(Object o: childs){
				if(o instanceof Element)return (Element)o;
			}
			return null;
		}
		
		/**
		 * 同じ親の中で次に出現する兄弟の要素を返します
		 */
		public Element nextSibling(){
			if(parent == null)return null;
			// Finds this element among the parent's children by identity, since Element does not
			// override equals, then scans forward past non-element nodes.
			int i = parent.childs.indexOf(this)+1;
			for(; i < parent.childs.size(); i++){
				Object o = parent.childs.get(i);
				if(o instanceof Element)return (Element)o;
			}
			return null;
		}
		/**
		 * このエレメントの展開順で次に出現する要素を返します。
		 */
		public Element after(){
			// Pre-order walk: the first child element if any, otherwise the nearest following
			// sibling of this element or of an ancestor; in <div><p/><span/></div>, after(p) is
			// span and after(span) is the element after div.
			Element work = first();
			if(work != null)
				return work;
	
			Element e = this;
			do{
				work = e.nextSibling();
				if(work != null) return work;
				e = e.getParent();
			}while(e != null);
			return null;
		}
	
	
		/**
		 * 子要素のテキスト(タグ等も含む生データ)を返します
		 */
		public String getText(){
			// Each child is appended through its toString, so elements render as tags with their
			// attributes.
			StringBuffer buf = new StringBuffer();
			for(Node node: childs){
				buf.append(node);
			}
			return new String(buf);
		}
		/**
		 * 子要素のテキストだけを返します
		 * scriptとstyleは除きます。
		 */
		public String getPlainText(){
			StringBuffer buf = new StringBuffer();
			for(Node n: childs){
				// Descends into child elements, skipping script and style subtrees; comment nodes
				// are dropped.
				if(n instanceof Element){
					if("script".equals(((Element)n).elementName)) continue;
					if("style".equals(((Element)n).elementName)) continue;
					buf.append(((Element)n).getPlainText());
				}else if(n instanceof CommentNode){
				}else{
					buf.append(n);
				}
			}
			return new String(buf);
		}
		
		/**
		 * 自タグと子要素のテキストを返します。
		 */
		public String toString(){
			StringBuffer buf = new StringBuffer();
			buf.append('<').append(elementName).append(attributes).append('>');
			buf.append(getText());
			buf.append("</").append(elementName).append('>');
			return new String(buf);
		}
		
		/**
		 * テキストノードの改行を空白に置き換え、直前に続くテキストノードに結合します。
		 */
		public void trim(){
			TextNode before = null; 
			Iterator<Node> i = childs.iterator();
			while(i.hasNext()){
				Object o = i.next();
				// An exact class test, so comments and elements break a run of text: ["a\n", "b",
				// <br>, "c"] becomes ["a b", <br>, "c"].
				if(o.getClass() != TextNode.class){
					before = null;
					continue;
				}
				TextNode node = (TextNode)o;
				node.text = node.text.replace('\r',' ');
				node.text = node.text.replace('\n',' ');
				if(before == null){
					before = node;
					continue;
				}
				before.text = before.text + node.text;
				i.remove();
			}
		}
	}
	/**
	 * リンクタグをすべてこのオブジェクトであらわします。
	 * サブクラス：
	 * Form: FORMを表現します。
	 */
	public static class Link extends Element{
		/**
		 * Base, cookie and referrer are captured when the link is parsed and are used by getURL,
		 * get and Form.submit.
		 */
		URL base;
		String cookie;
		String referrer;

		public Link(URL base, String cookie, String referrer, String elementName, AttributeMap attributes){
			super(elementName, attributes);
			this.base = base;
			this.cookie = cookie;
			this.referrer = referrer;

		}
		/**
		 * URLを含むタグの属性の値を、baseからのURLとして返します。
		 */
		public URL getURL() throws MalformedURLException{
			// The attribute to read comes from linkElementAttr by tag name, such as action for a
			// form; a missing attribute gives null, otherwise the value is resolved against base.
			String url = getAttribute(linkElementAttr.get(elementName));
			if(url == null)return null;
			return new URL(base, url);
		}
		/**
		 * 指定された要素のURL属性の文字列をそのまま返します。
		 */
		public String getURLString(){
			return getAttribute(linkElementAttr.get(elementName));
		}
		/**
		 * このリンク先を取得して解析します。
		 */
		public HTML get() throws IOException {
			return new HTML(getURL(), cookie, referrer);
		}
	}

	/**
	 * URLを含む属性をマップします
	 */
	private static Map<String, String> linkElementAttr = new HashMap<String, String>();
	static {
		linkElementAttr.put("base", "href");

		linkElementAttr.put("head", "profile");
		
		linkElementAttr.put("link", "href");
		linkElementAttr.put("script", "src");

		linkElementAttr.put("body", "background");
		linkElementAttr.put("a", "href");
		linkElementAttr.put("img", "src");
		linkElementAttr.put("form", "action");
		linkElementAttr.put("input", "src");

		linkElementAttr.put("blockquote", "cite");
		linkElementAttr.put("q", "href");
		linkElementAttr.put("ins", "cite");
		linkElementAttr.put("del", "cite");

		linkElementAttr.put("frame", "src");
		linkElementAttr.put("iframe", "src");

		linkElementAttr.put("applet", "codebase");
		linkElementAttr.put("object", "codebase");

		linkElementAttr.put("area", "href");
	}

	/**
	 * フォームのElement
	 */
	public static class Form extends Link{
		String encoding;
		/**
		 * These maps are the same objects as the input and select attributes in the tree, so
		 * changes here show in the elements too.
		 */
		List<AttributeMap> inputs;
		
		Form(URL base, String cookie, String referrer, String enc, AttributeMap attributes){
			super(base,cookie, referrer, "form", attributes);
			this.encoding = enc;
			this.inputs = new ArrayList<AttributeMap>();
		}
		void addInput(AttributeMap v){
			inputs.add(v);
		}
		
		/**
		 * フォームの入力要素を返します。
		 */
		public List<AttributeMap> getInputs(){
			return inputs;
		}
		/**
		 * パラメータ名のイテレータを返します
		 * 同一名は複数発生します
		 */
		public Iterator<String> getParamNames(){
			// One name per input, in order; names repeat and are null for inputs without a name.
			return new Iterator<String>(){
				Iterator<AttributeMap> i = inputs.iterator();

				public boolean hasNext() {
					return i.hasNext();
				}
				
				public String next() {
					AttributeMap map = i.next();
					return map.get("name");
				}

				public void remove() {
					throw new UnsupportedOperationException();
					
				}
				
			};
		}

		/**
		 * 指定した名前を持つ最初のINPUTを返します
		 */
		public AttributeMap getInput(String name){
			// Matches names case-sensitively, unlike getForm.
			for(AttributeMap map: inputs){
				if(name.equals(map.get("name"))){
					return map;
				}
			}
			return null;
		}
		
		/**
		 * 指定した名前を持つ最初のINPUTの値を設定します
		 * 入力タグ中にない場合は、入力タグを追加します。
		 */
		public void setParam(String name, String value){
			// An input added here has no type, so submit sends its value as given.
			AttributeMap input = getInput(name);
			if(input != null)
				setParam(input, value);
			else
				addInput(input(name, value));
		}
		/**
		 * 指定した名前と値を持つ入力要素を作ります(どんな文字を含んでもそのまま保持します)
		 */
		private static AttributeMap input(String name, String value){
			AttributeMap input = new AttributeMap();
			input.put("name", name);
			input.put("value", value);
			return input;
		}
		private void setParam(AttributeMap input, String value){
			String type = input.get("type");
			// For checkboxes and radios only the string "true" checks the input; any other value
			// unchecks it.
			if("checkbox".equalsIgnoreCase(type)
				|| "radio".equalsIgnoreCase(type)){
				if("true".equals(value)){
					input.put("checked", "true");
				}
				else{
					input.remove("checked");
				}
			}else{
				input.put("value", value);
			}
		}
	
		
		/**
		 * 指定した名前を持つ最初のINPUTにファイルを設定します
		 * 入力タグ中にない場合は、入力タグを追加します。
		 */
		public void setFileParam(String name, VFile file){
			// The file is stored as serialized XML, which submit recognizes by its "<object"
			// prefix; on failure the trace is printed and inputs stay unchanged.
			try{
				AttributeMap input = getInput(name);
				if(input != null)
					input.put("value", XMLSerializer.toXML(file, false));
				else
					addInput(input(name, XMLSerializer.toXML(file, false)));
			}catch(Exception e){e.printStackTrace();}
		}
		
		/**
		 * 指定した名前を持つパラメータを削除します
		 */
		public void removeParam(String name){
			// No input has that name: nothing changes.
			inputs.remove(getInput(name));
		}
		
		/**
		 * このFORMをstringにします
		 */
		public String toString(){
			// Renders the form attributes and its inputs only, not its child elements.
			StringBuffer buf = new StringBuffer();
			buf.append("<form").append(attributes).append('>');
			
			for(AttributeMap attributeMap: inputs){
				buf.append("<input").append(attributeMap).append(" />");
			}
			buf.append("</form>");
			return new String(buf);
		}
		/**
		 * 指定されたボタンが押されたものとしてsubmitします。
		 */
		public HTML submit(String submitName) throws IOException{
			// image, submit type の中で指定されたもの以外で有効なものを削除する
			for(int i = inputs.size() - 1; i >= 0; i--){
				AttributeMap map = inputs.get(i);
				String type = map.get("type");
				String name = map.get("name");
				if("submit".equalsIgnoreCase(type) && !submitName.equals(name))
					inputs.remove(i);
				// Every image input is removed, and the chosen one is replaced by coordinates:
				// clicking image "go" sends go.x=1 and go.y=1.
				if("image".equalsIgnoreCase(type)){
					inputs.remove(i);
					if(submitName.equals(name)){
						inputs.add(input(name + ".x", "1"));
						inputs.add(input(name + ".y", "1"));
					}
				}
			}
			return submit();
		}
		/**
		 * フォームの内容を送信し、結果のHTMLを返します。
		 */
		public HTML submit() throws IOException{
			Map<String, Object> params = new HashMap<String, Object>();
			// Walking backwards with put means the earliest input wins on duplicate names: inputs
			// q=a then q=b send q=a.
			for(int i = inputs.size() - 1; i >= 0; i--){
				AttributeMap map = inputs.get(i);
				String name = map.get("name");
				if(name == null)continue;
				String type = map.get("type");
				String value = map.get("value");
				if("file".equalsIgnoreCase(type)){
					// The value is either serialized VFile XML or a local file path; a file input
					// with no value is not sent.
					if(value != null){ // VFileのXML直書きかFileのpathが入ってる
						if(value.startsWith("<object")){ // VFileのXML直書き
							try{
								params.put(name, XMLSerializer.toObject(value));
							}catch(Exception e){
								e.printStackTrace( );
							}
						}else // File
							params.put(name, new File(value));	// Java File
					}
				}else if("checkbox".equalsIgnoreCase(type)
					|| "radio".equalsIgnoreCase(type)
				){
					// Unchecked checkboxes and radios are left out.
					if(map.get("checked") != null)
						params.put(name, value);
				}else
					params.put(name, value);
			}
			URL url = getURL();
			if(url == null) url = new URL(referrer); // no action: the document's own URL
			String encType = getAttribute("enctype");
			HTTP http;
			// Any enctype containing "multipart" is sent as multipart whatever the method;
			// otherwise method POST posts and anything else uses GET.
			if(encType != null && encType.indexOf("multipart") != -1){
				http = new HTTP(url).setCookie(cookie).setReferrer(referrer).
					postMultipart(params, encoding);
			}else{
				if("POST".equalsIgnoreCase(getAttribute("method"))){
					http = new HTTP(url).setCookie(cookie).setReferrer(referrer).
						post(params, encoding);
				} else{
					http = new HTTP(
						// the form data replaces any query of the URL
						new URL(url.toExternalForm().replaceFirst("[?#].*", "") + "?" + HTTP.toQueryString(params, encoding))
					).setCookie(cookie).setReferrer(referrer);
				}
			}
			HTML html = new HTML();
			// The new page keeps the cookie the HTTP object holds after the request, not one
			// merged by this code.
			html.setCookie(http.getCurrentCookie());
			html.parse(http.getURL().toExternalForm(), http.getInputStream(), http.getEncoding());
			return html;
		}
	}
}
