/*
 * Holds an ordered, changeable list of strings in an ArrayList, with static helpers that split
 * text into tokens and instance methods that add, remove, deduplicate, transform and join the
 * elements. Constructors and add methods turn objects into strings with toString(), skip nulls and
 * expand Iterable arguments into their elements. There are two ways to split: the tokenizer-based
 * splitAsList drops empty pieces between adjacent delimiters, while splitAsListStrict keeps them.
 * toList returns the internal list itself, so changes made through it show up here, whereas clone
 * copies the elements into a new list.
 */
package com.selvario.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

//==========================================================================
/*! 文字列の可変長リストを管理するクラスです。
 *  内部過程で、引数などとして String[] 型のデータが渡された場合は、
 *  {@link #add(Object[])} メソッドにより動的な長さのリストに変換して管理します。
 */ // --------------------------------------------------------------------------
public class StringList implements Iterable<String>, Cloneable
{
    /**
     * Passed to List.toArray in split so that a typed String[] comes back; being zero-length, it
     * only supplies the type, and a new array is allocated whenever the list has elements.
     */
    public static final String[] EMPTY_ARRAY = {};

    /** 文字列リストの実体 */
    private List<String> m_elements;

    //----------------------------------------------------------------------
    /*! 空のリストを作成します */
    public StringList()
    {
        m_elements = new ArrayList<String>();
    }

    //----------------------------------------------------------------------
    /*! リストを初期化します。 str で与えられた文字列は空白類文字（スペース、
     *　改行、改ページ、タブ、キャリッジリターン）で分割され、各部分文字列が
     *  リストの要素となります。
     *
     * @param str 対象文字列
     */ // --------------------------------------------------------------------
    public StringList(String str)
    {
        // A null str gives an empty list, and runs of whitespace produce no empty elements, so "a
        // b" becomes [a, b].
        m_elements = splitAsList(str);
    }

    //----------------------------------------------------------------------
    /*! リストを初期化します。　str で与えられた文字列は　delim で与えられた
     *  文字で分割され、各部分文字列がリストの要素となります。
     *
     * @param str 対象文字列
     */ // --------------------------------------------------------------------
    public StringList(String str, String delim)
    {
        // A null str or delim leaves the list empty instead of throwing, and empty pieces between
        // adjacent delimiters are dropped.
        m_elements = splitAsList(str, delim);
    }

    //----------------------------------------------------------------------
    /*! リストを初期化します。
     *
     * @param os toString()でオブジェクトを文字列に変換して要素とします。
     *           null および null の要素は無視されます。
     */ // --------------------------------------------------------------------
    public StringList(Object[] os)
    {
        m_elements = new ArrayList<String>();
        // add(Object[]) skips a null array and null entries, and an entry that is itself Iterable
        // is expanded into its elements.
        add(os);
    }

    //----------------------------------------------------------------------
    /*! リストを初期化します。
     *
     * @param coll toString()でオブジェクトを文字列に変換して要素とします。
     * @throws NullPointerException collがnullか、要素のいずれかがnull
     */ // --------------------------------------------------------------------
    public StringList(Collection<?> coll)
    {
        m_elements = new ArrayList<String>();
        
        // Unlike the array constructor, this loop neither skips nulls nor expands Iterable
        // elements, so a nested list becomes one string such as "[a, b]".
        for (Object e : coll)
        {
            m_elements.add(e.toString());
        }
    }

    //----------------------------------------------------------------------
    /*! 文字列を空白文字で分割して、文字列配列にして返します。
     *
     * @param  str 対象文字列
     * @return 分割された文字列
     */ // --------------------------------------------------------------------

    public static String[] split(String str)
    {
        List<String> list = splitAsList(str);
        // toArray fills a new String[] of the list's size; for an empty list the shared
        // EMPTY_ARRAY itself is returned.
        return list.toArray(EMPTY_ARRAY);
    }

    //----------------------------------------------------------------------
    /*! 文字列を指定された文字で分割して、文字列配列にして返します。
     *
     * @param  str   対象文字列
     * @param  delim 区切り文字
     * @return 分割された文字列
     */ // --------------------------------------------------------------------

    public static String[] split(String str, String delim)
    {
        List<String> list = splitAsList(str, delim);
        return list.toArray(EMPTY_ARRAY);
    }
    //----------------------------------------------------------------------
    /*! 文字列を空白文字で分割して、文字列のリストにして返します。
     *
     * @param  str   対象文字列
     * @return 分割された文字列
     */ // --------------------------------------------------------------------

    static public List<String> splitAsList(String str)
    {
        // Space, tab, carriage return, newline and form feed each count as a delimiter on their
        // own, so "a\tb c" gives [a, b, c].
        return splitAsList(str, " \t\r\n\f");
    }
    
    //----------------------------------------------------------------------
    /*! 文字列を指定された文字で分割して、文字列のリストにして返します。
     *  StringTokenizerを利用しているため複数文字の違いは無視され、2個区切り
     *  文字が連続した場合は、その間の要素は削除されます（なにも要素がない状態に
     *  はなりません）。
     *
     * @param  str   対象文字列
     * @param  delim 区切り文字
     * @return 分割された文字列のリスト
     */ // --------------------------------------------------------------------

    static public List<String> splitAsList(String str, String delim)
    {
        List<String> elements = new ArrayList<String>();
        // A null input or a null delimiter set yields an empty, modifiable list instead of an
        // exception.
        if( str == null || delim == null )  return elements;
    
        // StringTokenizer treats every character of delim as a separate delimiter and skips empty
        // tokens, so ",a,,b," with "," yields [a, b], and a string made only of delimiters yields
        // an empty list.
        StringTokenizer st = new StringTokenizer(str, delim);
        while(st.hasMoreTokens())
            elements.add(st.nextToken());
        return elements;
    }
    //----------------------------------------------------------------------
    /*! 文字列をスペースで分割して、文字列のリストにして返します。
     *  splitAsList()と異なり、文字列が空であっても結果のリストから要素は
     *  削除されず、空文字列"" の要素である１項目のリストを返します。
     *
     * @param  str   対象文字列
     * @return 分割された文字列のリスト
     */ // --------------------------------------------------------------------

    static public List<String> splitAsListStrict(String str)
    {
        // Only a single space is a delimiter here, so tabs and newlines stay inside elements, and
        // "a  b" gives [a, "", b].
        return splitAsListStrict(str, " ");
    }
    
    //----------------------------------------------------------------------
    /*! 文字列を指定された文字で分割して、文字列のリストにして返します。
     *   delim で指定された文字列は厳密に処理されます。つまり区切り文字が
     *  連続する場合は、間には空文字列が挟まります。
     *  @param  str   対象文字列
     * @param  delim 区切り文字
     * @return 分割された文字列のリスト
     */ // --------------------------------------------------------------------

    static public List<String> splitAsListStrict(String str, String delim)
    {
        List<String> elements = new ArrayList<String>();
        if( str == null || delim == null )  return elements;
    
        // 区切り文字が見つかるごとにsubstringで切って登録
        int s = 0;
        // Unlike splitAsList, delim is matched as one whole substring. Trace for "a,,b" with ",":
        // e=1 adds "a" and s becomes 2; e=2 adds "" and s becomes 3; no further match adds "b" and
        // stops, giving [a, "", b]. A trailing delimiter adds a final "", and an empty str gives
        // [""].
        int e = -1;
        while(true)
        {
            // 区切り文字を探す。なければここが最後の区切り。
            e = str.indexOf(delim, s);
            if(e < 0)
            {
                elements.add(str.substring(s));
                break;
            }
            
            //区切り文字が見つかったら、文字列を切り出して登録
            elements.add(str.substring(s,e));
            
            // 次の区切りから開始
            s = e + delim.length();
        }
        return elements;
    }
    
    //----------------------------------------------------------------------
    /*! リストの要素が同じものが複数含まれている場合に、先頭の一つだけを残して
     *  あとの要素を削除します。
     */ // --------------------------------------------------------------------

    public void uniq()
    {
        // Keeps the first occurrence of each value in its original order, comparing with equals
        // through contains, which scans the new list linearly; for example [b, a, b, c, a] becomes
        // [b, a, c].
        List<String> newElements = new ArrayList<String>(m_elements.size());
        
        int n = m_elements.size();
        for( int i = 0; i < n; ++i )
        {
            if( ! newElements.contains(m_elements.get(i)) )
            {
                newElements.add(m_elements.get(i));
            }
        }
        // The field now points to a new list, so a List obtained earlier from toList no longer
        // reflects this object's contents.
        m_elements = newElements;
    }
    //----------------------------------------------------------------------
    /*! このインスタンスの要素を文字列のリストの形で返します。
     * 
     * @return 結果の文字列リスト
     */ //---------------------------------------------------------------------

    public List<String> toList()
    {
        // This is the live internal list, not a copy: edits through it change this StringList
        // until uniq swaps the field for a new list.
        return m_elements;
    }
    //----------------------------------------------------------------------
    /*! このインスタンスの要素を文字列配列の形で返します。
     * 
     * @return 結果の文字列配列
     */ //---------------------------------------------------------------------

    public String[] toArray()
    {
        if(m_elements == null)  return null;
        
        // The target array is sized exactly, so toArray fills it and returns that same array.
        return m_elements.toArray( new String[m_elements.size()]);
    }

    
    //----------------------------------------------------------------------
    /*! このStringListのイテレータを返します。
     */
    public Iterator<String> iterator()
    {
        // The iterator belongs to the internal list, so its remove changes this object, and
        // changing the list's structure during iteration makes the iterator fail fast.
        return m_elements.iterator();
    }
    //----------------------------------------------------------------------
    /*! 要素に対しfilter()をかけ、置き換えます。
     *
     * @param f Filterオブジェクト
     */ // --------------------------------------------------------------------

    public void filter(Filter f)
    {
        for( int i = 0; i < m_elements.size(); ++i )
        {
            // Each element is replaced in index order by f's result, whatever it is, including
            // null; the size never changes.
            m_elements.set(i, f.f(m_elements.get(i)));
        }
    }
    //----------------------------------------------------------------------
    /*! 要素に対し, を区切り文字として連接し、連接した文字列を返します。
     *
     * @return 連接した文字列
     */ //---------------------------------------------------------------------

    public String join()
    {
        // The default separator is a comma followed by a space, so [a, b] joins to "a, b".
        return join(", ");
    }

    //----------------------------------------------------------------------
    /*! 要素をデリミタ delim で連結した文字列を返します。
     *
     * @param delim デリミタ
     * @return 連結した文字列
     */ //---------------------------------------------------------------------

    public String join(String delim) 
    {
        StringBuffer buf = new StringBuffer();
        Iterator<String> iterator = iterator();
        // The first element gets no separator and each later one is preceded by delim, so no
        // leading or trailing delim appears; an empty list gives "".
        if (iterator.hasNext()) {
            buf.append(iterator.next());
        }
        while (iterator.hasNext()) {
            buf.append(delim).append(iterator.next());
        }
        return new String(buf);
    }

    //----------------------------------------------------------------------
    /*! 文字列化します 
     *
     * @return 文字列化した自分自身
     */ //---------------------------------------------------------------------

    public String toString()
    {
        // Uses the same comma-space join, so the text has no surrounding brackets, unlike the
        // List's own toString.
        return join();
    }

    
    //----------------------------------------------------------------------
    /*! 自身が含む要素の数を返します。
     *
     * @return リストの要素数
     */ //---------------------------------------------------------------------

    public int size()
    {
        return m_elements.size();
    }
    //----------------------------------------------------------------------
    /*! リストの指定位置（０始まり）の要素を取得します
     *
     * @return 指定位置の要素
     */ //---------------------------------------------------------------------

    public String get(int index)
    {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException from the underlying
        // list.
        return m_elements.get(index);
    }
    //----------------------------------------------------------------------
    /*! リストの指定位置（０始まり）以降の要素を、区切り文字で連接した結果を返します。
     *
     * @return 結果の文字列
     */ //---------------------------------------------------------------------

    public String getConcatAfter(int index, String delim)
    {
        StringBuffer buf = new StringBuffer();
        
        // delim goes only between elements: with [a, b, c], index 1 and "-" the result is "b-c",
        // an index at or past size() gives "", and a negative index makes get throw.
        for( int i = index; i < m_elements.size(); ++i )
        {
            if( i != index ) buf.append(delim);
            buf.append(m_elements.get(i));
        }
        return new String(buf);
    }
    
    //----------------------------------------------------------------------
    /*! このリストに要素を追加します。
     *  Iterable の場合は各要素を追加し、null は無視します。
     *
     * @param o toString()で文字列にして追加します。
     */ // --------------------------------------------------------------------

    public void add(Object o)
    {
        // Nulls are dropped. An Iterable, including another StringList, is expanded recursively,
        // so a list holding [x, [y, z]] adds x, y and z; an array passed as a plain Object is not
        // expanded and goes through toString.
        if( o == null )  return;

        if( o instanceof Iterable )
        {
            for( Object e : (Iterable<?>)o)
            {
                add(e);
            }
            return;
        }
        m_elements.add(o.toString());
    }
    //----------------------------------------------------------------------
    /*! このリストに要素を追加します。
     *
     * @param os toString()でオブジェクトを文字列に変換して要素とします。
     *           null および null の要素は無視されます。
     */ // --------------------------------------------------------------------

    public void add(Object[] os)
    {
        if(os == null) return;
        // Each entry goes through add(Object), so null entries are skipped and Iterable entries
        // are expanded.
        for( Object o : os )
        {
            add(o);
        }
    }
    //----------------------------------------------------------------------
    /*! このリストに要素を追加します。
     *
     * @param os toString()でオブジェクトを文字列に変換して要素とします。
     *           null および null の要素は無視されます。
     */ // --------------------------------------------------------------------

    public void add(Collection<Object> os)
    {
        // Because the parameter is Collection<Object>, a Collection<String> argument does not
        // match this overload; it resolves to add(Object), which iterates it with the same result.
        if(os == null) return;
        for( Object o : os )
        {
            add(o);
        }
    }

    //----------------------------------------------------------------------
    /*! 自分自身から引数で与えられるリストの要素を削除します。
     *
     * @param strs 削除する文字列のリスト
     */ // --------------------------------------------------------------------

    public void remove(StringList strs)
    {
        // Delegates to remove(Collection), so every occurrence of each value in strs is removed,
        // not just one.
        remove( strs.toList());
    }
    
    //----------------------------------------------------------------------
    /*! 指定された位置（０始まり）の要素を削除します。
     *
     * @param index 削除する要素の位置
     * @return 削除されたオブジェクト
     */ // --------------------------------------------------------------------

    public String remove(int index)
    {
        // Later elements shift one place left; an out-of-range index throws
        // IndexOutOfBoundsException.
        return m_elements.remove(index);
    }
    //----------------------------------------------------------------------
    /*! 自分自身から引数で与えられる文字列を削除します
     *
     * @param str 削除する文字列
     * @return 文字列の削除に成功したらtrue、存在しなかったらfalse
     */ // --------------------------------------------------------------------

    public boolean remove(String str)
    {
        // Only the first matching occurrence, compared with equals, is removed.
        return m_elements.remove(str);
    }
    //----------------------------------------------------------------------
    /*! 自分自身から引数で与えられる配列の要素を削除します
     *
     * @param strs 削除するリスト
     */ // --------------------------------------------------------------------

    public void remove(String[] strs)
    {
        // Each array entry removes at most one occurrence, so removing [a] from [a, b, a] leaves
        // [b, a]; a null array throws NullPointerException in the loop.
        for( String s : strs ) m_elements.remove(s);
    }
    
    //----------------------------------------------------------------------
    /*! 自分自身から引数で与えられるコレクションの要素を削除します。
     *
     * @param strs Stringを含むコレクション
     */ // --------------------------------------------------------------------

    public void remove(Collection<String> strs)
    {
        // removeAll drops every element equal to any member of strs, so removing [a] from [a, b,
        // a] leaves [b].
        m_elements.removeAll(strs);
    }
    //----------------------------------------------------------------------
    /*! null、空文字列、空白文字のみの要素を削除します。
     */ // --------------------------------------------------------------------

    public void removeBlank()
    {
        // After a removal i is stepped back, so the element that moved into slot i is checked too;
        // without that, the second of two adjacent blanks would remain. What counts as blank is
        // decided by Util.isBlank.
        for( int i = 0; i < m_elements.size(); ++i )
        {
            if( Util.isBlank(m_elements.get(i)) )
                m_elements.remove(i--);
        }
    }
    
    //----------------------------------------------------------------------
    /*! リストの要素をすべてクリアします。 */ // --------------------------------------------------------------------

    public void clear()
    {
        m_elements.clear();
    }
    
    //----------------------------------------------------------------------
    /*! 他の StringList と要素列が等しいかを判定します。 */ // --------------------------------------------------------------------

    public boolean equals(Object o)
    {
        // Equal means the same strings in the same order, so [a, b] differs from [b, a]; hashCode
        // uses the same list, so the two agree.
        if(o == this) return true;
        if( ! (o instanceof StringList)) return false;
        return m_elements.equals(((StringList)o).m_elements);
    }

    //----------------------------------------------------------------------
    /*! equals と同じく要素列から求めたハッシュ値を返します。 */ // --------------------------------------------------------------------

    public int hashCode()
    {
        return m_elements.hashCode();
    }

    //----------------------------------------------------------------------
    /*! 要素列を複製した新しい StringList を返します。 */ // --------------------------------------------------------------------
    
    public StringList clone()
    {
        try {
            // super.clone copies the field reference, so the clone would share m_elements; giving
            // it a new ArrayList with the same strings keeps later edits to either object
            // separate.
            StringList c = (StringList)super.clone();
            c.m_elements = new ArrayList<String>(m_elements.size());
            c.m_elements.addAll(m_elements);
            return c;
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // satisfies the checked exception.
            throw new RuntimeException("CANT HAPPEN");
        }
    }

    
    /*! 文字列の変換をするためのfilter()関数を定義するインターフェースです。 */
    public interface Filter
    {
        /*! 文字列 cmd を変換して結果を返します。
         *
         * @param cmd 変換元文字列
         * @return    変換後文字列
         */ // --------------------------------------------------------------------
        public String f(String cmd);
    }


}
