package de.velravik.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkGetter 
{
	private Pattern htmltag = Pattern.compile("<img\\ssrc=\"[^\"]+\"");
	private Pattern link = Pattern.compile("src=\"[^\"]+\"");
	
	/**
	 * Collects src values of img tags whose first attribute is src, after unescaping &lt; and
	 * &gt;; on an exception the links found so far are returned.
	 */
	public List<String> getLinks(String text) 
	{
		List<String> links = new ArrayList<String>();
		
		try
		{
			text = text.replace("&lt;", "<").replace("&gt;", ">");
			Matcher matcher1 = htmltag.matcher(text);				
			while (matcher1.find())
			{
				Matcher matcher2 = link.matcher(matcher1.group());
				
				if (!matcher2.find()) 
					continue;
					
				String link = matcher2.group().replaceFirst("src=\"", "").replaceFirst("\"", "");
	            links.add(link);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return links;
	}

}
