/*
 * Rewrites a jsoup element tree into a reduced HTML string for printing, in which each text
 * fragment carries at most one formatting tag. formatHTMLTags walks the tree depth-first with a
 * NodeVisitor. Entering a known formatting element sets its boolean flag in head, and leaving it
 * clears the flag in tail. Text nodes go through addTextNode, which wraps them in the first flag
 * that is set. The flags, buffer and widthBuffer are instance fields shared by the visitor and the
 * helpers, so one instance must not format two trees at the same time.
 */
package br.com.talrezo.printer.Util;

import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class HtmlUtil  {
    /**
     * Produces open tag, text, close tag: format("b", "Total") gives "<b>Total</b>".
     */
    private String FORMAT = "<%s>%s</%s>";
    /**
     * Tags the visitor recognises. Of these only p is written back as markup; the others become
     * flags.
     */
    private final String[] haystack = {"p","b","h1","h2","h3", "h4","h5","h6", "u", "i", "small", "big"};

    // Flag tags
    private boolean isTag_B_Open;
    /**
     * Each flag is true while the visitor is inside the matching element. addTextNode reads them
     * in the order b, h1 to h6, u, i, small, big.
     */
    private boolean isTag_h1_Open;
    private boolean isTag_h2_Open;
    private boolean isTag_h3_Open;
    private boolean isTag_h4_Open;
    private boolean isTag_h5_Open;
    private boolean isTag_h6_Open;
    private boolean isTag_U_Open;
    private boolean isTag_I_Open;
    private boolean isTag_Small_Open;
    private boolean isTag_Big_Open;

    // Final buffer
    private StringBuilder buffer;
    /**
     * Number of characters appended during the current formatHTMLTags call, tag markup included.
     * It is reset at the start of each call.
     */
    private int widthBuffer;


    /**
     *  Adiciona o nó de texto formatado segundo a primeira tag de formatação aberta.
     * @param node nó de texto
     * @return true se alguma tag de formatação estava aberta
     */
    private boolean addTextNode(Node node)
    {
        // The checks run in a fixed priority, so with nested formatting only the first set flag
        // wraps the text. For example, text inside <u><b>x</b></u> comes out as <b>x</b>.
        if(isTag_B_Open)
        {
            append(format("b", node.toString()));
            return true;
        }else if(isTag_h1_Open){
            append(format("h1", node.toString()));
            return true;
        }else if(isTag_h2_Open){
            append(format("h2", node.toString()));
            return true;
        }else if(isTag_h3_Open){
            append(format("h3", node.toString()));
            return true;
        }else if(isTag_h4_Open){
            append(format("h4", node.toString()));
            return true;
        }else if(isTag_h5_Open){
            append(format("h5", node.toString()));
            return true;
        }else if(isTag_h6_Open){
            append(format("h6", node.toString()));
            return true;
        }else if(isTag_U_Open){
            append(format("u", node.toString()));
            return true;
        }else if(isTag_I_Open){
            append(format("i", node.toString()));
            return true;
        }else if(isTag_Small_Open){
            append(format("small", node.toString()));
            return true;
        }else if(isTag_Big_Open){
            append(format("big", node.toString()));
            return true;
        }
        return false;
    }

    /**
     * Adicionar texto a um buffer de saída.
     *
     * @param string o texto a ser anexado.
     */
    private void append(final String string) {
        buffer.append(string);
        // The count grows by the full appended length, so appending "<b>x</b>" adds 8, not 1.
        widthBuffer += string.length();
    }

    private String format(String tag, String node){
        return String.format(FORMAT, tag, node, tag);
    }
    /**
     * Formate adequadamente as tags do template html
     * Este método envolve cada texto com a tag de formatação aberta
     * e mantém as demais tags conhecidas e as quebras de linha.
     *
     * @param root elemento raiz do template
     * @return String template
     */
    public String formatHTMLTags(Element root) {
        // Only the output state is reset here. The tag flags keep whatever the previous
        // traversal's tail calls left, which is false after a complete walk.
        widthBuffer = 0;
        buffer = new StringBuilder();

        NodeTraversor.traverse(new NodeVisitor() {

            public void head(Node node, int depth) {

                String name = node.nodeName();

                if (node instanceof TextNode) {
                    if (!addTextNode(node)) {
                        // Text under no formatting element is copied as jsoup renders the node,
                        // with no wrapper.
                        append(node.toString());
                    }

                }
                else if (StringUtil.in(name, haystack)) {
                    // Entering a formatting element only sets its flag and writes no tag, because
                    // each text node gets its own wrapper instead. So <b>a<br>b</b> becomes
                    // <b>a</b><br><b>b</b>.
                    if (StringUtil.in(name, "b")) {
                        isTag_B_Open = true;
                    }else if (StringUtil.in(name, "h1")) {
                        isTag_h1_Open = true;
                    }else if (StringUtil.in(name, "h2")) {
                        isTag_h2_Open = true;
                    }else if (StringUtil.in(name, "h2")) {
                        isTag_h2_Open = true;
                    }else if (StringUtil.in(name, "h3")) {
                        isTag_h3_Open = true;
                    }else if (StringUtil.in(name, "h4")) {
                        isTag_h4_Open = true;
                    } else if (StringUtil.in(name, "h5")) {
                        isTag_h5_Open = true;
                    }else if (StringUtil.in(name, "h6")) {
                        isTag_h6_Open = true;
                    }else if (StringUtil.in(name, "u")) {
                        isTag_U_Open = true;
                    }else if (StringUtil.in(name, "i")) {
                        isTag_I_Open = true;
                    }else if (StringUtil.in(name, "small")) {
                        isTag_Small_Open = true;
                    }else if (StringUtil.in(name, "big")) {
                        isTag_Big_Open = true;
                    } else {
                        // Only p reaches this branch, so paragraphs keep their opening tag.
                        append(String.format("<%s>", name));
                    }
                }

            }

            // Runs after an element's children. Clearing the flag set in head stops later sibling
            // text from being wrapped.
            public void tail(Node node, int depth) {

                String name = node.nodeName();

                if (StringUtil.in(name, haystack)) {
                    if (StringUtil.in(name, "b")) {
                        isTag_B_Open = false;
                    }else if (StringUtil.in(name, "h1")) {
                        isTag_h1_Open = false;
                    }else if (StringUtil.in(name, "h2")) {
                        isTag_h2_Open = false;
                    }else if (StringUtil.in(name, "h3")) {
                        isTag_h3_Open = false;
                    } else if (StringUtil.in(name, "h4")) {
                        isTag_h4_Open = false;
                    } else if (StringUtil.in(name, "h5")) {
                        isTag_h5_Open = false;
                    } else if (StringUtil.in(name, "h6")) {
                        isTag_h6_Open = false;
                    } else if (StringUtil.in(name, "u")) {
                        isTag_U_Open = false;
                    } else if (StringUtil.in(name, "i")) {
                        isTag_I_Open = false;
                    } else if (StringUtil.in(name, "small")) {
                        isTag_Small_Open = false;
                    } else if (StringUtil.in(name, "big")) {
                        isTag_Big_Open = false;
                    } else {
                        // Closing counterpart of the <p> written in head.
                        append(String.format("</%s>", name));
                    }
                }
                // br is not in haystack, so it is emitted only here. It has no children, so
                // emitting it in tail puts it at the same position as head would.
                if (StringUtil.in(name, "br")) {
                    append(String.format("<%s>", name));
                }

            }

        }, root);

        // Elements outside haystack other than br, such as div or span, leave no markup, but their
        // text is still emitted.
        return buffer.toString();
    }
}
