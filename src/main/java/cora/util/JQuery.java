/*
 * Supplies JavaScript text for injection into pages. One part is a library script downloaded once
 * from the CDN address in cdn_jquery and then cached; the other is an inline word-highlighting
 * script. getSource is the cached entry point and relies on getUrlSource for the network read.
 * getHilighter builds its script from constant text and needs no state.
 */
package cora.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class JQuery {

   public static final String cdn_jquery = "http://code.jquery.com/jquery-1.11.3.min.js";
   /**
    * Holds the downloaded script after the first successful fetch and stays null while fetches
    * fail.
    */
   private static String jquery_source = null;

   public static String getSource() {
      // A failed fetch is logged and leaves the cache null, so this call returns null and the next
      // call tries the download again.
      if (jquery_source == null) {
         try {
            jquery_source = getUrlSource(cdn_jquery);
         } catch (Exception e) {
            LogUtil.error("JQuery.getSource()", e);
         }
      }

      return jquery_source;
   }

   /**
    * Reads the whole response body as UTF-8 text, line by line, into one string. Connection or
    * read failures propagate to the caller as IOException.
    */
   public static String getUrlSource(String url) throws IOException {
      URL yahoo = new URL(url);
      URLConnection yc = yahoo.openConnection();
      BufferedReader in = new BufferedReader(
         new InputStreamReader(yc.getInputStream(), "UTF-8"));
      StringBuilder builder = new StringBuilder();
      String inputLine;
      while ((inputLine = in.readLine()) != null) {
         builder.append(inputLine);
      }
      in.close();
      return builder.toString();
   }

   /**
    * Returns the source of a Hilitor constructor, Hilitor(id, tag), which highlights the words of
    * a search string inside the element with the given id, or inside the body if there is none.
    * setRegex trims non-word characters from both ends of the input and turns each run of
    * characters other than word characters, apostrophes and hyphens into an alternation bar. It
    * then wraps the result in word boundaries unless the match type opens that side. For the input
    * "red, blue" it builds \b(red|blue)\b with the case-insensitive flag.
    */
   public static String getHilighter() {
      // hiliteWords visits a node's children before the node itself. In a text node it wraps the
      // first match in a hiliteTag element, colored per lowercase word by taking the five colors
      // in turn, and splits the rest of the text off as a new sibling. The parent loop rereads
      // childNodes.length, so that sibling is visited later in the same loop and its further
      // matches get wrapped too. The inserted element is skipped because skipTags includes
      // hiliteTag. remove unwraps every highlight element and normalizes the parent to rejoin the
      // split text, and apply always removes old highlights before applying new ones.
      return "function Hilitor(id, tag)\n"
         + "{\n"
         + "\n"
         + "  var targetNode = document.getElementById(id) || document.body;\n"
         + "  var hiliteTag = tag || \"EM\";\n"
         + "  var skipTags = new RegExp(\"^(?:\" + hiliteTag + \"|SCRIPT|FORM|SPAN)$\");\n"
         + "  var colors = [\"#ff6\", \"#a0ffff\", \"#9f9\", \"#f99\", \"#f6f\"];\n"
         + "  var wordColor = [];\n"
         + "  var colorIdx = 0;\n"
         + "  var matchRegex = \"\";\n"
         + "  var openLeft = false;\n"
         + "  var openRight = false;\n"
         + "\n"
         + "  // characters to strip from start and end of the input string\n"
         + "  var endCharRegex = new RegExp(\"^[^\\\\\\w]+|[^\\\\\\w]+$\", \"g\");\n"
         + "\n"
         + "  // characters used to break up the input string into words\n"
         + "  var breakCharRegex = new RegExp(\"[^\\\\\\w'-]+\", \"g\");\n"
         + "\n"
         + "  this.setMatchType = function(type)\n"
         + "  {\n"
         + "    switch(type)\n"
         + "    {\n"
         + "      case \"left\":\n"
         + "        this.openLeft = false;\n"
         + "        this.openRight = true;\n"
         + "        break;\n"
         + "\n"
         + "      case \"right\":\n"
         + "        this.openLeft = true;\n"
         + "        this.openRight = false;\n"
         + "        break;\n"
         + "\n"
         + "      case \"open\":\n"
         + "        this.openLeft = this.openRight = true;\n"
         + "        break;\n"
         + "\n"
         + "      default:\n"
         + "        this.openLeft = this.openRight = false;\n"
         + "\n"
         + "    }\n"
         + "  };\n"
         + "\n"
         + "  this.setRegex = function(input)\n"
         + "  {\n"
         + "    input = input.replace(endCharRegex, \"\");\n"
         + "    input = input.replace(breakCharRegex, \"|\");\n"
         + "    input = input.replace(/^\\||\\|$/g, \"\");\n"
         + "    if(input) {\n"
         + "      var re = \"(\" + input + \")\";\n"
         + "      if(!this.openLeft) re = \"\\\\b\" + re;\n"
         + "      if(!this.openRight) re = re + \"\\\\b\";\n"
         + "      matchRegex = new RegExp(re, \"i\");\n"
         + "      return true;\n"
         + "    }\n"
         + "    return false;\n"
         + "  };\n"
         + "\n"
         + "  this.getRegex = function()\n"
         + "  {\n"
         + "    var retval = matchRegex.toString();\n"
         + "    retval = retval.replace(/(^\\/(\\\\b)?|\\(|\\)|(\\\\b)?\\/i$)/g, \"\");\n"
         + "    retval = retval.replace(/\\|/g, \" \");\n"
         + "    return retval;\n"
         + "  };\n"
         + "\n"
         + "  // recursively apply word highlighting\n"
         + "  this.hiliteWords = function(node)\n"
         + "  {\n"
         + "    if(node === undefined || !node) return;\n"
         + "    if(!matchRegex) return;\n"
         + "    if(skipTags.test(node.nodeName)) return;\n"
         + "\n"
         + "    if(node.hasChildNodes()) {\n"
         + "      for(var i=0; i < node.childNodes.length; i++)\n"
         + "        this.hiliteWords(node.childNodes[i]);\n"
         + "    }\n"
         + "    if(node.nodeType == 3) { // NODE_TEXT\n"
         + "      if((nv = node.nodeValue) && (regs = matchRegex.exec(nv))) {\n"
         + "        if(!wordColor[regs[0].toLowerCase()]) {\n"
         + "          wordColor[regs[0].toLowerCase()] = colors[colorIdx++ % colors.length];\n"
         + "        }\n"
         + "\n"
         + "        var match = document.createElement(hiliteTag);\n"
         + "        match.appendChild(document.createTextNode(regs[0]));\n"
         + "        match.style.backgroundColor = wordColor[regs[0].toLowerCase()];\n"
         + "        match.style.fontStyle = \"inherit\";\n"
         + "        match.style.color = \"#000\";\n"
         + "\n"
         + "        var after = node.splitText(regs.index);\n"
         + "        after.nodeValue = after.nodeValue.substring(regs[0].length);\n"
         + "        node.parentNode.insertBefore(match, after);\n"
         + "      }\n"
         + "    };\n"
         + "  };\n"
         + "\n"
         + "  // remove highlighting\n"
         + "  this.remove = function()\n"
         + "  {\n"
         + "    var arr = document.getElementsByTagName(hiliteTag);\n"
         + "    while(arr.length && (el = arr[0])) {\n"
         + "      var parent = el.parentNode;\n"
         + "      parent.replaceChild(el.firstChild, el);\n"
         + "      parent.normalize();\n"
         + "    }\n"
         + "  };\n"
         + "\n"
         + "  // start highlighting at target node\n"
         + "  this.apply = function(input)\n"
         + "  {\n"
         + "    this.remove();\n"
         + "    if(input === undefined || !input) return;\n"
         + "    if(this.setRegex(input)) {\n"
         + "      this.hiliteWords(targetNode);\n"
         + "    }\n"
         + "  };\n"
         + "\n"
         + "}\n";
   }

}
