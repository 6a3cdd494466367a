/*
 * Builds a TBResult from a search-result XML element for the Simple XML framework; reading is
 * implemented and writing does nothing. read takes counters and the result type from the root's
 * attributes, then walks the root's children: "bannerinfo" becomes the banner item, and each
 * "hititem" becomes a city item or a result item, depending on the root type. Nested elements are
 * consumed by helpers that pull children with getNext until null. Every helper except read catches
 * its own exceptions, logs them and returns whatever it had filled in so far. Result items may get
 * a distance to the search location held by TBSearchManager.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import de.velravik.maptrip.tbsearch.TBSearch.Services.TBSearchManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import timber.log.Timber;

/**
 * Simple XML converter for TBResult; only the read direction produces data, and its private
 * helpers each consume exactly the children of the node they receive.
 */
public class TBResultConverter implements Converter<TBResult> {

    /**
     * Fills a city item from the children of one "hititem" node, matched by element name, and
     * skips unknown children. Coordinates are collected first and applied at the end. If any step
     * throws, the error is logged and the partly filled item is still returned, without a
     * position.
     */
    public TBCityItem initCityItemWithXmlNode(InputNode node) {
        TBCityItem _item = new TBCityItem();

        try {
            InputNode child = node.getNext();

            String subtype_value;
            // The subtype comes from an attribute of the hit node itself, not from a child
            // element, and is left unset when the attribute is absent.
            if (node.getAttribute("subtype") != null) {
                subtype_value = node.getAttribute("subtype").getValue();
                _item.setSubtype(subtype_value);
            }

            // Both coordinates default to 0, so a hit with no "cx" or "cy" child is placed at 0 on
            // that axis.
            float cx = 0f;
            float cy = 0f;

            String value;
            while (child != null) {
                value = child.getValue();
                switch (child.getName()) {
                    case "id":
                        _item.setCityId(value);
                        break;
                    case "name":
                        _item.setName(value);
                        break;
                    case "shortname":
                        _item.setShortName(value);
                        break;
                    case "areacode":
                        _item.setAreacode(value);
                        break;
                    case "kgs":
                        _item.setKgs(value);
                        break;
                    case "zipcode":
                        _item.setZip(value);
                        break;
                    case "proj":
                        _item.setProj(value);
                        break;
                    case "cx":
                        // Float.valueOf throws on non-numeric text, which jumps to the catch; the
                        // remaining children are then not read and setPosition is skipped.
                        cx = Float.valueOf(value);
                        break;
                    case "cy":
                        cy = Float.valueOf(value);
                        break;
                    default:
                        // Skipping consumes the unhandled element's content so that the next
                        // getNext call returns its following sibling.
                        child.skip();
                        break;
                }
                child = node.getNext();
            }

            // The int cast truncates toward zero, so "12.9" becomes 12 and "-3.7" becomes -3;
            // result items, by contrast, keep float coordinates.
            _item.setPosition((int)cx, (int)cy);
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return _item;
    }

    /**
     * Fills a result item from the children of one "hititem" node. Plain text fields go onto the
     * item, booking-related fields go onto its TBBookInfo, and nested lists and maps are delegated
     * to the extract helpers. On any exception the error is logged and the partly filled item is
     * returned.
     */
    public TBResultItem initResultItemWithXmlNode(InputNode node) {
        TBResultItem _item = new TBResultItem();

        try {
            // The book info is created before the loop so that every case writing through
            // getBookInfo has an object to write to.
            _item.setBookInfo(new TBBookInfo());

            InputNode child = node.getNext();

            float cx = 0f;
            float cy = 0f;

            String value;
            while (child != null) {
                value = child.getValue();
                switch (child.getName()) {
                    case "name":
                        _item.setName(value);
                        break;
                    case "niceid":
                        _item.setNiceId(value);
                        break;
                    case "city":
                        _item.setCity(value);
                        break;
                    case "street":
                        _item.setStreet(value);
                        break;
                    case "houseno":
                        _item.setHouseNo(value);
                        break;
                    case "zipcode":
                        _item.setZipCode(value);
                        break;
                    case "cinorm":
                        _item.setCityNorm(value);
                        break;
                    case "district":
                        _item.setDistrict(value);
                        break;
                    case "homepage":
                        _item.setHomePage(value);
                        break;
                    case "email":
                        _item.setEmail(value);
                        break;
                    case "logo":
                        _item.setLogoUrl(value);
                        break;
                    case "cx":
                        cx = Float.valueOf(value);
                        break;
                    case "cy":
                        cy = Float.valueOf(value);
                        break;
                    case "proj":
                        _item.setProj(value);
                        break;
                    case "kgs":
                        _item.setKgs(value);
                        break;
                    case "phone":
                        // extractPhones reads all children of the "phone" element; the skip
                        // afterwards closes that element before the next sibling is read.
                        _item.setPhones(extractPhones(child));
                        child.skip();
                        break;
                    case "fax":
                        _item.setFaxes(extractPhones(child));
                        child.skip();
                        break;
                    case "details":
                        _item.setDetails(extractDetails(child));
                        child.skip();
                        break;
                    // Every attribute of the "order" element is copied as a String value, even
                    // though the map is typed to Object; a later "order" element replaces the
                    // earlier map.
                    case "order": {
                        HashMap<String,Object> jOrder = new HashMap<>();
                        String attribute;
                        for(String name : child.getAttributes()) {
                            attribute = child.getAttribute(name).getValue();
                            jOrder.put(name, attribute);
                        }
                        _item.setOrder(jOrder);
                        break;
                    }
                    // addInfo carries both rating data and social network links;
                    // setRatingAndSocialNetworks routes its children to the matching helpers.
                    case "addInfo":
                        setRatingAndSocialNetworks(_item, child);
                        child.skip();
                        break;
                    // Here "id" belongs to the book info, whereas on a city hit the same element
                    // name sets the city id.
                    case "id":
                        _item.getBookInfo().setItemId(value);
                        break;
                    case "serial":
                        _item.getBookInfo().setSerial(value);
                        break;
                    case "pubno":
                        _item.getBookInfo().setPubNo(value);
                        break;
                    case "book":
                        _item.getBookInfo().setBook(value);
                        break;
                    case "bi":
                        _item.getBookInfo().setBi(value);
                        break;
                    case "ccid":
                        _item.getBookInfo().setCcid(value);
                        break;
                    case "sdid":
                        _item.getBookInfo().setSdid(value);
                        break;
                    case "chapter":
                        _item.getBookInfo().setChapter(value);
                        break;
                    case "buab":
                        _item.getBookInfo().setBuab(value);
                        break;
                    case "ciid":
                        _item.getBookInfo().setCiid(value);
                        break;
                    case "version":
                        _item.getBookInfo().setVersion(value);
                        break;
                    case "section":
                        _item.getBookInfo().setSection(value);
                        break;
                    case "recuid":
                        _item.getBookInfo().setRecuid(value);
                        break;
                    case "uddata":
                        _item.getBookInfo().setUdData(value);
                        break;
                    case "udattr":
                        _item.getBookInfo().setUdattr(value);
                        break;
                    case "keywords":
                        _item.getBookInfo().setKeyWords(value);
                        break;
                    case "at":
                        // Integer.valueOf throws on non-integer text, ending the parse through the
                        // catch and leaving the position unset.
                        _item.getBookInfo().setAt(Integer.valueOf(value));
                        break;
                    case "rubriken":
                        _item.getBookInfo().setRubriken(extractRubiken(child));
                        child.skip();
                        break;
                    // seoinfo and toplinkicons carry their data only as attributes; any element
                    // content is not read.
                    case "seoinfo": {
                        HashMap<String,String> seoInfo = new HashMap<>();
                        String attribute;
                        for(String name : child.getAttributes()) {
                            attribute = child.getAttribute(name).getValue();
                            seoInfo.put(name, attribute);
                        }
                        _item.getBookInfo().setSeoInfo(seoInfo);
                        break;
                    }
                    case "toplinkicons": {
                        HashMap<String,String> topLinkIcons = new HashMap<>();
                        String attribute;
                        for(String name : child.getAttributes()) {
                            attribute = child.getAttribute(name).getValue();
                            topLinkIcons.put(name, attribute);
                        }
                        _item.getBookInfo().setTopLinkIcons(topLinkIcons);
                        break;
                    }
                    case "opening_times":
                        _item.setOpeningTimes(extractOpeningTime(child));
                        child.skip();
                        break;
                    default:
                        child.skip();
                        break;
                }
                child = node.getNext();
            }

            // Position is applied only after the loop, using the last "cx" and "cy" values seen,
            // or 0 for a coordinate that is missing.
            _item.setPosition(cx, cy);
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return _item;
    }

    /**
     * Unlike the helpers, read has no catch, so an Integer.valueOf failure on one of the numeric
     * root attributes propagates to the caller of the converter. Each attribute is optional, and
     * an absent one leaves the corresponding field unset.
     */
    @Override
    public TBResult read(InputNode node) throws Exception {
        TBResult _result = new TBResult();

        if (node.getAttribute("type") != null)
            _result.setType(node.getAttribute("type").getValue());
        if (node.getAttribute("ccid") != null)
            _result.setCcid(node.getAttribute("ccid").getValue());
        if (node.getAttribute("hitcount") != null)
            _result.setHitCount(Integer.valueOf(node.getAttribute("hitcount").getValue()));
        if (node.getAttribute("totalhitcount") != null)
            _result.setTotalHitCount(Integer.valueOf(node.getAttribute("totalhitcount").getValue()));
        if (node.getAttribute("firsthitidx") != null)
            _result.setFirstHitIdx(Integer.valueOf(node.getAttribute("firsthitidx").getValue()));
        if (node.getAttribute("duration") != null)
            _result.setDuration(Integer.valueOf(node.getAttribute("duration").getValue()));

        // Both lists start empty, so a response without hits yields empty lists rather than null
        // ones.
        _result.setElements(new ArrayList<>());
        _result.setCityItems(new ArrayList<>());

        InputNode result_node;
        while((result_node = node.getNext()) != null) {
            String nodeName = result_node.getName();
            switch (nodeName) {
                case "bannerinfo":
                    _result.setBannerItem(extractBannerInfo(result_node));
                    result_node.skip();
                    break;
                case "hititem":
                    // A root type of "locations" routes every hit to city items; any other type
                    // produces full result items.
                    if (_result.getType().equals("locations")) {
                        TBCityItem cityItem = initCityItemWithXmlNode(result_node);
                        _result.getCityItems().add(cityItem);
                    } else {
                        TBResultItem item = initResultItemWithXmlNode(result_node);
                        // When the static flag on TBResult is set, each result item gets its
                        // distance computed against the search location held by the manager
                        // singleton.
                        if (TBResult.isSearchLoc())
                            item.calcDistance(TBSearchManager.Instance().getSearchLocation());
                        _result.getElements().add(item);
                    }
                    // The helper has read the hit's children, and the skip finishes the hit
                    // element itself before the next sibling is fetched.
                    result_node.skip();
                    break;
                default:
                    result_node.skip();
                    break;
            }
        }

        return _result;
    }

    /**
     * Writes nothing to the node, so a TBResult cannot be serialized back through this converter.
     */
    @Override
    public void write(OutputNode node, TBResult result) throws Exception {

    }

    /**
     * Reads the four optional banner attributes, with the three "most" values parsed as integers,
     * then looks only at the first child. Banner details are taken from that child only if it is
     * named "banner"; any later children are left to the caller's skip.
     */
    private TBBannerItem extractBannerInfo(InputNode node) {
        TBBannerItem banner = new TBBannerItem();

        try {
            if (node.getAttribute("basedOn") != null)
                banner.setBasedOn(node.getAttribute("basedOn").getValue());
            if (node.getAttribute("mostBook") != null)
                banner.setMostBook(Integer.valueOf(node.getAttribute("mostBook").getValue()));
            if (node.getAttribute("mostChapter") != null)
                banner.setMostChapter(Integer.valueOf(node.getAttribute("mostChapter").getValue()));
            if (node.getAttribute("mostPub") != null)
                banner.setMostPub(Integer.valueOf(node.getAttribute("mostPub").getValue()));

            InputNode sub_node = node.getNext();
            // The null check covers a "bannerinfo" element with no children.
            if (sub_node != null && sub_node.getName().equals("banner")) {
                if (sub_node.getAttribute("adserver") != null)
                    banner.setAdServer(sub_node.getAttribute("adserver").getValue());
                if (sub_node.getAttribute("position") != null)
                    banner.setPosition(sub_node.getAttribute("position").getValue());
                if (sub_node.getAttribute("url") != null)
                    banner.setBannerUrl(sub_node.getAttribute("url").getValue());
            }
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return banner;
    }

    // region Internal Initializing methods

    private ArrayList<String> extractDetails(InputNode node) {
        // Collects the text of every child in document order, ignoring the child element names; it
        // returns an empty list when there are no children or when the first read fails.
        ArrayList<String> details = new ArrayList<>();

        try {
            InputNode sub_node =  node.getNext();
            while (sub_node != null) {
                String value = sub_node.getValue();
                details.add(value);

                sub_node = node.getNext();
            }
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return details;
    }

    /**
     * Produces one TBOpeningTime per child element, including children with unknown names, which
     * are added with only an empty hours list. For example, an "opening-times" child with
     * day_code="1" and two "hours" children, followed by an empty "ruhetag", gives two entries:
     * the day from fromValue(1) with two hour ranges, then a closed entry with no hours. A missing
     * day_code makes getAttribute return null, and the resulting exception ends parsing, though
     * entries already added are kept.
     */
    private ArrayList<TBOpeningTime> extractOpeningTime(InputNode node) {
        ArrayList<TBOpeningTime> opening_times = new ArrayList<>();

        try {
            InputNode opentime_node = node.getNext();
            while (opentime_node != null) {
                TBOpeningTime _time = new TBOpeningTime();
                // A fresh hours list is assigned to every entry, so closed, text and on-request
                // entries carry an empty list instead of null.
                ArrayList<TBOpeningTimeHours> times = new ArrayList<>();

                switch (opentime_node.getName()) {
                    case "opening-times":
                        _time.setDay(TBOpeningTime.TBResultDay.fromValue(
                                Integer.valueOf(opentime_node.getAttribute("day_code").getValue())));

                        InputNode sub_node = opentime_node.getNext();

                        while (sub_node != null) {
                            switch(sub_node.getName()) {
                                case "hours":
                                    TBOpeningTimeHours hours = extractTimeHours(sub_node);
                                    times.add(hours);
                                    // extractTimeHours reads the "from" and "to" children of this
                                    // node; the skip then closes the "hours" element.
                                    sub_node.skip();
                                    break;
                                default:
                                    sub_node.skip();
                                    break;
                            }
                            sub_node = opentime_node.getNext();
                        }
                        break;
                    case "ruhetag":
                        _time.setClosed(true);
                        break;
                    case "text":
                        _time.setText(opentime_node.getValue());
                        break;
                    case "auf_anfrage":
                        _time.setOnRequest(true);
                        break;
                    default:
                        opentime_node.skip();
                        break;
                }

                _time.setHours(times);
                opening_times.add(_time);

                opentime_node = node.getNext();
            }
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return opening_times;
    }

    /**
     * Collects the text of every child of a "phone" or "fax" element in document order, ignoring
     * the child names; a failure keeps the numbers read so far.
     */
    private ArrayList<String> extractPhones(InputNode node) {
        ArrayList<String> phones = new ArrayList<>();

        try {
            InputNode sub_node = node.getNext();
            while (sub_node != null) {
                String value = sub_node.getValue();
                phones.add(value);

                sub_node = node.getNext();
            }
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return phones;
    }

    /**
     * Maps each child's element name to its text parsed as a float; for example, a child "avg"
     * containing "4.5" yields "avg" → 4.5f. A repeated name overwrites the earlier value.
     * Non-numeric text stops reading but keeps the earlier keys, and a null node gives an empty
     * map.
     */
    private HashMap<String, Object> extractRatingInfo(InputNode node) {
        HashMap<String,Object> ratingInfo = new HashMap<>();

        if (node != null) {
            try {
                InputNode sub_node = node.getNext();
                while (sub_node != null) {
                    String value = sub_node.getValue();
                    ratingInfo.put(sub_node.getName(), Float.valueOf(value));

                    sub_node = node.getNext();
                }
            } catch (Exception exc) {
                Timber.e("TB", exc.getMessage());
            }
        }

        return ratingInfo;
    }

    /**
     * Collects the text of each "rubriken" child in document order, with the same empty-on-failure
     * behaviour as the other list helpers.
     */
    private ArrayList<String> extractRubiken(InputNode node) {
        ArrayList<String> rubiken = new ArrayList<>();

        try {
            InputNode sub_node =  node.getNext();
            while (sub_node != null) {
                String value = sub_node.getValue();
                rubiken.add(value);

                sub_node = node.getNext();
            }
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return rubiken;
    }

    /**
     * Each child is one network entry, which this method reads through its nested "class" and
     * "url" elements. Other nested elements are skipped, and a null node yields an empty map.
     */
    private HashMap<String,String> extractSocialNetwork(InputNode node) {
        HashMap<String,String> socialNetworks = new HashMap<>();

        if (node != null) {
            try {
                InputNode sub_node = node.getNext();
                while (sub_node != null) {
                    // Both values reset for each entry, so a field missing from one entry cannot
                    // carry over from the previous entry.
                    String socClass = "";
                    String socUrl = "";
                    InputNode subsubNode = sub_node.getNext();
                    while (subsubNode != null) {
                        switch (subsubNode.getName()) {
                            case "class":
                                socClass = subsubNode.getValue();
                                break;
                            case "url":
                                socUrl = subsubNode.getValue();
                                break;
                            default:
                                subsubNode.skip();
                                break;
                        }

                        subsubNode = sub_node.getNext();
                    }

                    // An entry is stored only when both class and url are non-empty; if two
                    // entries share a class, the later url replaces the earlier one.
                    if (!socClass.equals("") && !socUrl.equals("")) {
                        socialNetworks.put(socClass, socUrl);
                    }

                    sub_node = node.getNext();
                }
            } catch (Exception exc) {
                Timber.e("TB", exc.getMessage());
            }
        }

        return socialNetworks;
    }

    /**
     * Parses "from" and "to" children written as hour and minute separated by a colon. For
     * example, "08:30" sets hour 8 and minute 30. Text that does not split into exactly two parts,
     * such as "8" or "08:30:00", is ignored, as are two-part values under other element names. A
     * non-numeric part throws and leaves the remaining fields at their defaults.
     */
    private TBOpeningTimeHours extractTimeHours(InputNode node) {
        TBOpeningTimeHours hours = new TBOpeningTimeHours();

        try {
            InputNode sub_node = node.getNext();
            while (sub_node != null) {
                String[] time = sub_node.getValue().split(":");
                if (time.length == 2) {
                    switch(sub_node.getName()) {
                        case "from":
                            hours.setFromHour(Integer.valueOf(time[0]));
                            hours.setFromMinute(Integer.valueOf(time[1]));
                            break;
                        case "to":
                            hours.setToHour(Integer.valueOf(time[0]));
                            hours.setToMinute(Integer.valueOf(time[1]));
                            break;
                    }
                }

                sub_node = node.getNext();
            }
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }

        return hours;
    }

    /**
     * Dispatches the children of an "addInfo" element. The rating and social network helpers
     * consume the children of their own node, so only unknown elements need an explicit skip here.
     * A failure is logged, and whatever was already set on the item stays.
     */
    private void setRatingAndSocialNetworks(TBResultItem item, InputNode node) {
        try {
            InputNode sub_node = node.getNext();
            while (sub_node != null) {
                String nodeName = sub_node.getName();
                switch (nodeName) {
                    case "ratingInfo":
                        item.setRatingInfo(extractRatingInfo(sub_node));
                        break;
                    case "social_networks":
                        item.setSocialNetworks(extractSocialNetwork(sub_node));
                        break;
                    default:
                        sub_node.skip();
                        break;
                }
                sub_node = node.getNext();
            }
        } catch (Exception exc) {
            Timber.e("TB", exc.getMessage());
        }
    }

    // endregion
}
