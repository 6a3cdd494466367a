/*
 * Keeps an in-memory list of FollowMe events that mirrors an XML file at the given path. The
 * constructor loads the file once, and each add or delete then rewrites the whole file from the
 * list. Loading and saving print the stack trace and return false instead of throwing; a failed
 * load in the constructor leaves the list empty.
 */
package de.velravik.maptrip.followme

import android.util.Xml
import de.velravik.util.FileUtil
import java.io.File
import java.io.FileOutputStream
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import timber.log.Timber

/**
 * Backend manager for save/delete/loading operations for pre defined events and remarks
 */
class FollowMeEventAndRemarkManager (path: String){

    /**
     * Reassigning this does not move the file, because loading and saving use xmlFile, which is
     * copied from the constructor argument.
     */
    var path: String = path
    private var eventList: MutableList<FollowMeEvent> = mutableListOf()

    private var xmlFile: String = path

    /**
     * This init block runs after the property initialisers above, so eventList and xmlFile are
     * already set when loadXML uses them.
     */
    init {
        loadXML()
    }

    /**
     * The event stays in the list even if the save fails, so the list and the file can differ
     * until the next successful save.
     */
    fun addEvent(event: FollowMeEvent) {
        eventList.add(event)
        saveToXML()
    }

    fun deleteEvent(event: FollowMeEvent) {
        if ((eventList == null))
            return
        // remove drops only the first element equal to event; if none matches, the file is still
        // rewritten.
        eventList.remove(event)
        saveToXML()
    }


    /**
     * Returns the live list, not a copy, so changes by callers alter this manager but reach the
     * file only on the next add, delete or saveToXML.
     */
    fun getEvents(): MutableList<FollowMeEvent> {
        return eventList
    }

    fun hasEvents(): Boolean {
        return (eventList.size != 0)
    }

/**
 * write event data to xml file
 */
    fun saveToXML(): Boolean {
        val file = File(xmlFile)
        var fos: FileOutputStream? = null
        // The old file is deleted before the new one is written, so a failure later in this method
        // can leave the file missing or only partly written.
        FileUtil.deleteFile(file)
        try {
            file.createNewFile()
            fos = FileOutputStream(file)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        val serializer = Xml.newSerializer()
        try {
            serializer.setOutput(fos, "UTF-8")
            serializer.startDocument(null, true)
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)

            serializer.startTag(null, "FOLLOWME_EVENTS")
            serializer.attribute(null, "version", "0.1")

            for (event in eventList){
                // Events without a value are not written, so they are gone after the next load.
                if(event.value == null){
                    continue
                }
                serializer.startTag(null, "EVENT")
                serializer.attribute(null, "type", event.type.toString())
                serializer.attribute(null, "value", event.value)
                // buttonText is optional; when it is absent no attribute is written, and
                // FollowMeEventItemAdapter then labels the row with value.
                if (event.buttonText != null) {
                    serializer.attribute(null, "buttonText", event.buttonText)
                }
                serializer.endTag(null, "EVENT")
            }

            serializer.endTag(null, "FOLLOWME_EVENTS")
            serializer.endDocument()
            serializer.flush()
            // On success the stream is closed here and again in finally; closing a
            // FileOutputStream a second time has no effect, and the finally block also covers the
            // error path.
            fos!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try { fos?.close() } catch (e: Exception) {}
        }

        return true
    }

    /**
     * parse event data from xml file
     */
    private fun loadXML(): Boolean{

        val file = File(this.xmlFile)

        if(!file.exists()){
            return false
        }

        try{
            val url = file.toURI().toURL()
            val spf = SAXParserFactory.newInstance()
            // external entities are never needed for the event file
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false)
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            val sp = spf.newSAXParser()
            val xr = sp.xmlReader
            val xmlHandler = FollowMeEventXMLHandler()
            xr.contentHandler = xmlHandler
            // use closes the input stream even if parsing throws.
            url.openStream().use { input ->
                xr.parse(InputSource(input))
            }
            // The list is replaced as a whole, and only after the parse finished without an
            // exception.
            eventList = xmlHandler.getEventList()
            Timber.d("loadXML eventList size ${eventList.size}")
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }




}
