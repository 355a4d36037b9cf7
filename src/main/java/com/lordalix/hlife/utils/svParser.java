package com.lordalix.hlife.utils;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class svParser {

	
	/**
	 * Returns the attributes of the first node of the XML string as a name/value map.
	 */
	public static  HashMap<String, String> getHashMapFromXML(String xmldata)
	{
		HashMap<String, String> xmlHashMap= new  HashMap<String, String>();	
		// convertStringToDocument returns null for malformed XML or for any DOCTYPE, and this
		// method then throws NullPointerException.
		Document xmlDoc =convertStringToDocument(xmldata);
		// The root element must be the document's first child. A leading comment or processing
		// instruction makes the first child a non-element whose attributes are null. An XML
		// declaration is not a child node, so it does no harm.
		Node  headerNode = xmlDoc.getFirstChild();
		
		NamedNodeMap attrs =headerNode.getAttributes();
		for (int deleteIters =0;deleteIters< attrs.getLength(); deleteIters++)
		{
			Node node = attrs.item(deleteIters);
			xmlHashMap.put(node.getNodeName(), node.getTextContent());
		}
		return xmlHashMap;
	}
    /**
     * Parses the XML string into a DOM document; returns null on failure.
     */
    public static Document convertStringToDocument(String xmlString)
    {
        //--- Step 1. Get a new Factory
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try
        {
            // With this feature set, any document containing a DOCTYPE fails to parse and yields
            // null. Parsers without the feature accept a DOCTYPE.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e)
        {
            // parser does not support the feature
        }
        
    	//--- Step 2. We need a builder to get a Document from the factory
        DocumentBuilder builder;
        Document xmlDoc =null;
        try 
        {
            builder = factory.newDocumentBuilder();
            xmlDoc = builder.parse( new InputSource( new StringReader( xmlString ) ) );    
        } catch (Exception e)  
        {
           e.printStackTrace();
        } 
       return xmlDoc;
    }
}
