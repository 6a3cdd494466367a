/*
 * Parses INI-style text into section, key and value entries and answers single-key lookups.
 * scanIniFileContents is a character-driven state machine that hands each entry it finishes to an
 * IniFileReaderListener, which can stop the scan by returning false. getParam and getParamFromFile
 * wrap it with a listener that keeps the value of the first entry whose section and key match
 * case-insensitively, falling back to a default. Instances search text given to the constructor or
 * loaded by readIniFile, while the static methods read the file again on each call.
 */
package de.velravik.util;

public class IniFileReader 
{
    /**
     * Text searched by the instance lookups; empty until set by the constructor or readIniFile.
     */
    private String m_sContent = "";
    
    public IniFileReader() {} 
    
    public IniFileReader(String content) { m_sContent = content; }
    
    public String getApplicationParam(String sKeyName)
    {
    	return getApplicationParam(sKeyName, "");
    }
    
    public String getApplicationParam(String sKeyName, String sDefaultValue)
    {
    	// Sections compare case-insensitively, so "Application" here and "APPLICATION" in the
    	// static variants select the same section.
    	return getParam("Application", sKeyName, sDefaultValue);
    }
    
    public static String getApplicationParamFromFile(String sFilename, String sKeyName)
    {
    	return getParamFromFile(sFilename, "APPLICATION", sKeyName);
    }
    
    public static String getApplicationParamFromFile(String sFilename, String sKeyName, String sDefaultValue)
    {
    	return getParamFromFile(sFilename, "APPLICATION", sKeyName, sDefaultValue);
    }    

    public String getIniFileContent () { return m_sContent; }
    
    public String getParam(String section, String keyname)
    {
    	return getParam(section, keyname, "");
    }
    
    public String getParam(final String fsection, final String fparameter, String defaultValue)
    {
        class Myownprivatereader extends IniFileReader implements IniFileReaderListener
        {
            public String sResult = "";
            
            public Myownprivatereader(String content) { super(content); }
            
            public boolean onFoundEntry(String section, String parameter, String value) 
            {
                // matching entry: keep its value and stop scanning
                if (section.equalsIgnoreCase(fsection) && parameter.equalsIgnoreCase(fparameter) )
                {
                    sResult = value;
                    // Because the scan ends here, the first occurrence wins when a key appears
                    // twice in a section.
                    return false;
                }
                return true;
            }
            public int readit() 
            {
                return scanIniFileContents(getIniFileContent(), this);
            }
        }
        // The helper reader gets this instance's content, and sResult starts as the default so it
        // is returned unchanged when no entry matches.
        Myownprivatereader reader = new Myownprivatereader(getIniFileContent());
        reader.sResult = defaultValue;          
        reader.readit();
        // String.valueOf turns a null result, reachable only through a null default, into the text
        // "null".
        return String.valueOf(reader.sResult);
    }
    
    public static String getParamFromFile(String filename, final String fsection, final String fparameter)
    {
    	return getParamFromFile(filename, fsection, fparameter, "");
    }
    
    
    public static String getParamFromFile(String filename, final String fsection, final String fparameter, String defaultValue) 
    {
        class Myownprivatereader extends IniFileReader implements IniFileReaderListener
        {
            public String sResult = "";
            
            public Myownprivatereader() { super(""); }
            
            public boolean onFoundEntry(String section, String parameter, String value) 
            {
                // matching entry: keep its value and stop scanning
                if (section.equalsIgnoreCase(fsection) && parameter.equalsIgnoreCase(fparameter) )
                {
                    sResult = value;
                    return false;
                }
                return true;
            }
            public int readit(String name) 
            {
                return scanIniFile(name, this);
            }
        }
        // Same lookup as getParam, but on the file's text; if the file cannot be read the default
        // is returned.
        Myownprivatereader reader = new Myownprivatereader();
        reader.sResult = defaultValue;          
        reader.readit(filename);
        return String.valueOf(reader.sResult);
    }   
        
    /**
     * Returns 0 when the file was read and -1 on any exception; on failure m_sContent keeps its
     * previous text because the assignment is never reached.
     */
    public int readIniFile(String filename)
    {
        int nResult = -1;
        
        try
        {
            m_sContent = FileUtil.readFile(filename);           
            nResult = 0;
        }
        catch ( Exception e)
        {
            nResult = -1;
        }
        return nResult; 
    }

    /**
     * Returns -1 if reading the file or the scan throws, including an exception from the listener;
     * otherwise the scan's result.
     */
    public static int scanIniFile(String filename, IniFileReaderListener listener)
    {
        int result = -1;
        try
        {
            String sContent = FileUtil.readFile(filename);
            result = scanIniFileContents(sContent, listener);
        }
        catch ( Exception e)
        {
            result = -1;
        }
        
        return result;
    } 
    
    /**
     * Returns 1 whether the scan reached the end or the listener stopped it. Keys before any
     * section header are reported with section "". Example: the text [App], a line break, then key
     * = val followed by two blanks and a line break yields section "App", key "key", value "val".
     */
    public static int scanIniFileContents(String contents, IniFileReaderListener listener)
    {
        // error holds the parser state, not an error code: 0 line start, 1 key name, 2 after '[',
        // 3 skip to end of line, 4 blanks after a key, 5 before a value, 6 section name, 7 quoted
        // value, 8 unquoted value, 9 skip to ']', 10 after a backslash in a quoted value.
        int p = 0; 
        String _section = "";
        String keyname = "";
        String value = "";
        int error = 0;
        // keyp, sstart and vstart record where the current key, section name and value began, so
        // substring can cut them out once their terminator arrives.
        int keyp = -1, vstart = -1, sstart = -1;
        char ch;
            
        for (p=0; p < contents.length(); p++) 
        {
            ch = contents.charAt(p);
            switch (error) 
            {
        			case 0:    //new line
        			{
        				if (isValidIdChar(ch))    //key start char
        				{
        					keyp = p;
        					error = 1;
        				}
        				else if (ch == '[')    //section
        				{
        					error = 2;
        				}
        				else if ((ch == ' ') || (ch == '\t')) 
        				{ 
        					// nothing 
        				}
        				else if (ch == '\n') 
        				{ 
        					// nothing 
        				}
        				else   //invalid character
        				{
        					// Any other first character, such as ';', '#' or the '\r' of an empty
        					// CRLF line, sends the line to state 3, so such lines are skipped.
        					error = 3;
        				}
        				break;
        			}
        			case 1:    // key name
        			{
        				if ((ch == ' ') || (ch == '\t'))  //end of key name
        				{
        					keyname = contents.substring(keyp, p);
        					error = 4;
        				}
        				else if (ch == '=')  //end of key name
        				{
        					keyname = contents.substring(keyp, p);
        					error = 5;
        				}
        				else if ((ch == '\n') || (ch == '\r'))
        				{
        					// A line break before '=' drops the key without reporting it.
        					error = 0;
        				} 
        				else if (!isValidIdChar(ch))  //invalid key name character
        				{
        					error = 3;
        				}
        				break;
        			}
        			case 2:   //section
        			{
        				if (isValidIdChar(ch))
        				{
        					sstart = p;
        					error = 6;
        				}
        				else if (ch == ']')
        				{
        					// An empty header "[]" returns to the no-section name "".
        					_section = "";    //clear previous section name
        					error = 0;
        				}
        				else if ((ch == '\n') || (ch == '\r'))
        				{
        					error = 0;
        				}
        				else if ((ch == ' ') || (ch == '\t')) {} // nothing
        				else     //invalid character
        				{
        					error = 3;
        				}
        				break;
        			}     
        			case 3: //seek end of line
        			{
        				if (ch == '\n')
        				{
        					error = 0;
        				}
        			
        				break;    
        			} 
        			case 4:  //seek end of line, also have parsed a key name
        			{
        				if (ch == '=')  //valid terminator for key name
        				{
        					error = 5;
        				}
        				else if (!((ch == ' ') || (ch == '\t')))
        				{
        					error = 0;  //we should have seen an '=' key character
        					if ((ch == '\r') || (ch == '\n'))
        					{
        						break;
        					}
        					else         //otherwise, this is an invalid key name
        					{
        						error = 3;
        					}
        				}
        				break;
        			}
        			case 5: //read value
        			{
        				// Blanks after '=' are skipped here; a line break reports the key with an
        				// empty value, a quote starts a quoted value and any other character an
        				// unquoted one.
        				if (ch == '\"') 
        				{
        					vstart = p + 1;    //+1 means doesnt include "
        					error = 7;
        					value = "";
        				}
        				else if ((ch == '\r') || (ch == '\n'))
        				{
        					error = 0;
        					if (!listener.onFoundEntry(_section, keyname, ""))
        					{ 
        						return 1;    //listener requested stop
        					} 
        					value = "";    //clear
        				}
        				else if (!((ch == ' ') || (ch == '\t')))
        				{
        					vstart = p;
        					error = 8;
        					value = "";    //clear
        				}
        				break;
        			} 
        			case 6:
        			{
        				// The name is cut at the first ']', blank or line break; after a blank or
        				// line break, state 9 ignores everything up to the next ']'.
        				if ((ch == ']' || ch == ' ') || (ch == '\t') ||
        					(ch == '\n' || ch == '\r'))
        				{
        					_section = contents.substring(sstart, p);
        				}
        				
        				if ((ch == ' ') || (ch == '\t') || (ch == '\n') || (ch == '\r'))
        				{
        					error = 9;    //seek end of section
        				}
        				else if (ch == ']')
        				{
        					error = 0;
        				}
        				else if (!isValidIdChar(ch))
        				{
        					error = 3;
        				}
        				break;
        			}     
        			case 7:    //value
        			{
        				if (ch == '\"')  //closed string, get to end of line now
        				{
        					if (!listener.onFoundEntry(_section, keyname, value)) 
        						return 1;    //listener requested stop
        					// The rest of the line after the closing quote is ignored, so key="a"
        					// junk yields a.
        					error = 3;
        					break; 
        				}
        				else if (ch == '\\')  //escaped chars
        				{
        					error = 10;
        				}
        				else if (ch == '\r')
        				{
        					//nop
        				}
        				else 
        				{
        					// '\r' is dropped but '\n' is kept, so a quoted value can run over
        					// several lines until its closing quote.
        					value = value + ch;
        				}
        				break;
        			}
        			case 8:
        			{
        				if (ch == '\r' || ch == '\n')
        				{
        					// Trailing blanks are trimmed by walking _p back towards vstart, so
        					// "val" followed by a blank and a tab becomes "val".
        					int _p = p;
        					//eat white space
        					while(_p-1 >= vstart && (contents.charAt(_p-1) == ' ' || contents.charAt(_p-1) == '\t')) 
        					{
        						--_p;
        					}
        					value = contents.substring(vstart, _p);
        					if (!listener.onFoundEntry(_section, keyname, value)) 
        						return 1;    //listener requested stop
        					error = 0;
        				}
        				break;
        			}
        			case 9:
        			{
        				if (ch == ']')
        				{
        					error = 0;
        				}
        				break;
        			}
        			case 10:  //escaped char
        			{
        				// \n, \r and \t become control characters and \", \' and \\ the character
        				// itself; any other escaped character is dropped, and the quoted value
        				// then continues.
        				if (ch == 'n')
        				{
        					value = value + "\n";
        				}
        				else if (ch == 'r')
        				{
        					value = value + "\r";
        				}
        				else if (ch == 't')
        				{
        					value = value + "\t";
        				}
        				else if (ch == '\"' || ch == '\'' || ch == '\\')
        				{
        					value = value + ch;
        				}
        				else
        				{
        					// Unknown escape code
        				}
        				error = 7;  //back into string
        				break;
        			}
        	}
        } //for
        
        //post process
        
        if (error == 8)  //during unquoted value?
        {
        	// At the end of the text an unquoted value is flushed with the same trimming, so the
        	// last line needs no line break; the listener's answer is ignored here, and a quoted
        	// value still open at the end is not reported.
        	int _p = p;
        	//eat white space
        	while(_p-1 >= vstart && (contents.charAt(_p-1) == ' ' || contents.charAt(_p-1) == '\t')) 
        	{
        		--_p;
        	}
        	listener.onFoundEntry(_section, keyname, contents.substring(vstart, _p));
        }
        else if (error == 5) //key with '=' but no value at end of contents
        {
        	listener.onFoundEntry(_section, keyname, "");
        }
        
        return 1; 
    }
    
	private static boolean isValidIdChar(char ch) 
	{
		// Names consist of letters (any Unicode letter, per Character.isLetter), ASCII digits and
		// underscore.
		return (Character.isLetter(ch)) || (ch >= '0' && ch <= '9') || ch == '_';
	}  
}
