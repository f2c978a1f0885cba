/*
 * Detects schema.org types declared in a page's JSON-LD by using regular expressions instead of a
 * JSON parser. Each public hasJSONLD method fixes one type name and calls hasType, which walks
 * three nested matchers: JsonLD2Util.scriptPat finds each block, typePat finds every "@type" entry
 * in it, and valuePat pulls each quoted name out of that entry. A name is normalised by undoing
 * escaped slashes, trimming and dropping one schema.org prefix before it is compared with the
 * wanted type. The compiled patterns are static and shared, while every call builds its own
 * matchers and rescans the whole page, so nothing carries over between calls.
 */
package cora.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells whether a page's JSON-LD blocks (script type application/ld+json) declare a given
 * schema.org type. The plugins pass lowercased HTML, so every comparison ignores case.
 */
public class JSONLDUtil {

   /**
    * An "@type" key with its value: one string or an array of strings, whitespace allowed
    * around the colon. Nested objects and @graph entries are found because every block is
    * scanned as a whole.
    */
   private static final Pattern typePat = Pattern.compile("\"@type\"\\s*:\\s*(\\[[^\\]]*\\]|\"[^\"]*\")", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
   /**
    * Applied only to a typePat group 1, it yields each double-quoted run inside it: both names of
    * ["Product", "Offer"], or the single name of "Product". The commas and spaces between quotes
    * are skipped, so the quotes alone mark where a name starts and ends.
    */
   private static final Pattern valuePat = Pattern.compile("\"([^\"]*)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CHARACTER_CLASS);
   // "schema:Product" and "http(s)://(www.)schema.org/Product" name the type Product.
   private static final Pattern prefixPat = Pattern.compile("^(?:https?://(?:www\\.)?schema\\.org/|schema:)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CHARACTER_CLASS);

   /**
    * True when some "@type" value in a JSON-LD block of the page equals type exactly, so
    * Article does not match NewsArticle and a type named only in other values is no hit.
    */
   private static boolean hasType(String html, String type) {
      // A null page or null type counts as a miss rather than an error, so callers need not check
      // for null first.
      if (html == null || type == null) {
         return false;
      }
      // Only group 1 of each scriptPat match is searched, so an "@type" anywhere outside what that
      // pattern captures is never examined.
      Matcher scriptMatcher = JsonLD2Util.scriptPat.matcher(html);
      // Each find() resumes after the previous match, so a page with several blocks is checked
      // block by block in document order until one of them hits.
      while (scriptMatcher.find()) {
         // One block can give several typeMatcher hits. For example,
         // {"@type":"Product","offers":{"@type":"Offer"}} yields two, one per key, and each is
         // tried in turn.
         Matcher typeMatcher = typePat.matcher(scriptMatcher.group(1));
         // Group 1 keeps its delimiters: for "@type" : ["Product","schema:Offer"] it is the
         // bracketed text, and for "@type":"Recipe" it is "Recipe" with its quotes. A value that
         // is neither a string nor an array, such as a number, does not match typePat and is
         // passed over.
         while (typeMatcher.find()) {
            // Negated character classes also match line breaks, so an array written over several
            // lines is still captured whole and then split here.
            Matcher valueMatcher = valuePat.matcher(typeMatcher.group(1));
            // Every name in an array is tried, so ["Organization","LocalBusiness"] satisfies a
            // check for either type.
            while (valueMatcher.find()) {
               // Example: a value holding the full schema.org address of Product, with each slash
               // written as \/, first loses the backslashes, and then prefixPat strips the
               // address, leaving Product. " schema:Offer " is trimmed and ends as Offer.
               // Unescaping must come first, or the prefix would not match. Trimming must come
               // before stripping, because prefixPat is anchored at the start. Only one prefix is
               // removed, and a name under any other vocabulary keeps its prefix, so it never
               // equals a bare type.
               String value = prefixPat.matcher(valueMatcher.group(1).replace("\\/", "/").trim()).replaceFirst("");
               // Case is the only difference tolerated. product or PRODUCT hits a check for
               // Product, but Products or a longer subtype name does not.
               if (value.equalsIgnoreCase(type)) {
                  // The first hit ends the whole scan, so later values and blocks are never read.
                  return true;
               }
            }
         }
      }
      // Reached when the page has no block, no "@type" in any block, or only names that differ
      // from type. hasJsonLd can therefore be true while this is false.
      return false;
   }

   /**
    * True when the page has at least one application/ld+json script block.
    */
   public static boolean hasJsonLd(String html) {
      // Only tests that scriptPat finds a match, so a block with no "@type" at all still counts.
      // The && keeps a null page from reaching matcher().
      return html != null && JsonLD2Util.scriptPat.matcher(html).find();
   }

   /**
    * Each wrapper hard-codes one name and applies no type hierarchy, so a page typed only
    * Apartment or Room fails this check.
    */
   public static boolean hasJSONLDAccommodation(String html) { return hasType(html, "Accommodation"); }
   public static boolean hasJSONLDAccountingService(String html) { return hasType(html, "AccountingService"); }
   public static boolean hasJSONLDAchieveAction(String html) { return hasType(html, "AchieveAction"); }
   public static boolean hasJSONLDAdministrativeArea(String html) { return hasType(html, "AdministrativeArea"); }
   public static boolean hasJSONLDAdultEntertainment(String html) { return hasType(html, "AdultEntertainment"); }
   /**
    * Separate from hasJSONLDOffer: a page whose only entry is AggregateOffer fails that check and
    * passes this one.
    */
   public static boolean hasJSONLDAggregateOffer(String html) { return hasType(html, "AggregateOffer"); }
   public static boolean hasJSONLDAggregateRating(String html) { return hasType(html, "AggregateRating"); }
   public static boolean hasJSONLDAmusementPark(String html) { return hasType(html, "AmusementPark"); }
   public static boolean hasJSONLDAnalysisNewsArticle(String html) { return hasType(html, "AnalysisNewsArticle"); }
   public static boolean hasJSONLDAnimalShelter(String html) { return hasType(html, "AnimalShelter"); }
   /**
    * Answer and Question are checked independently, so a page with one Question holding one Answer
    * passes both wrappers.
    */
   public static boolean hasJSONLDAnswer(String html) { return hasType(html, "Answer"); }
   public static boolean hasJSONLDApartment(String html) { return hasType(html, "Apartment"); }
   public static boolean hasJSONLDArtGallery(String html) { return hasType(html, "ArtGallery"); }
   /**
    * A page typed only BlogPosting or ScholarlyArticle gives false here. A caller that wants any
    * kind of article must combine several wrappers.
    */
   public static boolean hasJSONLDArticle(String html) { return hasType(html, "Article"); }
   public static boolean hasJSONLDAskPublicNewsArticle(String html) { return hasType(html, "AskPublicNewsArticle"); }
   public static boolean hasJSONLDAssessAction(String html) { return hasType(html, "AssessAction"); }
   public static boolean hasJSONLDAttorney(String html) { return hasType(html, "Attorney"); }
   public static boolean hasJSONLDAudioObject(String html) { return hasType(html, "AudioObject"); }
   public static boolean hasJSONLDAudiobook(String html) { return hasType(html, "Audiobook"); }
   public static boolean hasJSONLDAutoBodyShop(String html) { return hasType(html, "AutoBodyShop"); }
   public static boolean hasJSONLDAutoDealer(String html) { return hasType(html, "AutoDealer"); }
   public static boolean hasJSONLDAutoPartsStore(String html) { return hasType(html, "AutoPartsStore"); }
   public static boolean hasJSONLDAutoRental(String html) { return hasType(html, "AutoRental"); }
   public static boolean hasJSONLDAutoRepair(String html) { return hasType(html, "AutoRepair"); }
   public static boolean hasJSONLDAutomotiveBusiness(String html) { return hasType(html, "AutomotiveBusiness"); }
   public static boolean hasJSONLDBackgroundNewsArticle(String html) { return hasType(html, "BackgroundNewsArticle"); }
   public static boolean hasJSONLDBakery(String html) { return hasType(html, "Bakery"); }
   public static boolean hasJSONLDBankOrCreditUnion(String html) { return hasType(html, "BankOrCreditUnion"); }
   public static boolean hasJSONLDBarOrPub(String html) { return hasType(html, "BarOrPub"); }
   public static boolean hasJSONLDBeautySalon(String html) { return hasType(html, "BeautySalon"); }
   public static boolean hasJSONLDBedAndBreakfast(String html) { return hasType(html, "BedAndBreakfast"); }
   public static boolean hasJSONLDBikeStore(String html) { return hasType(html, "BikeStore"); }
   /**
    * Blog, BlogPosting and LiveBlogPosting are three separate checks, and only the literal name
    * Blog hits this one.
    */
   public static boolean hasJSONLDBlog(String html) { return hasType(html, "Blog"); }
   public static boolean hasJSONLDBlogPosting(String html) { return hasType(html, "BlogPosting"); }
   public static boolean hasJSONLDBook(String html) { return hasType(html, "Book"); }
   public static boolean hasJSONLDBookStore(String html) { return hasType(html, "BookStore"); }
   public static boolean hasJSONLDBowlingAlley(String html) { return hasType(html, "BowlingAlley"); }
   public static boolean hasJSONLDBrewery(String html) { return hasType(html, "Brewery"); }
   public static boolean hasJSONLDBroadcastEvent(String html) { return hasType(html, "BroadcastEvent"); }
   public static boolean hasJSONLDBroadcastService(String html) { return hasType(html, "BroadcastService"); }
   public static boolean hasJSONLDBusOrCoach(String html) { return hasType(html, "BusOrCoach"); }
   public static boolean hasJSONLDCafeOrCoffeeShop(String html) { return hasType(html, "CafeOrCoffeeShop"); }
   public static boolean hasJSONLDCampground(String html) { return hasType(html, "Campground"); }
   public static boolean hasJSONLDCar(String html) { return hasType(html, "Car"); }
   public static boolean hasJSONLDCasino(String html) { return hasType(html, "Casino"); }
   public static boolean hasJSONLDChapter(String html) { return hasType(html, "Chapter"); }
   public static boolean hasJSONLDChildCare(String html) { return hasType(html, "ChildCare"); }
   public static boolean hasJSONLDCity(String html) { return hasType(html, "City"); }
   public static boolean hasJSONLDCivicAudience(String html) { return hasType(html, "CivicAudience"); }
   public static boolean hasJSONLDClothingStore(String html) { return hasType(html, "ClothingStore"); }
   public static boolean hasJSONLDCollection(String html) { return hasType(html, "Collection"); }
   public static boolean hasJSONLDCollegeOrUniversity(String html) { return hasType(html, "CollegeOrUniversity"); }
   public static boolean hasJSONLDComedyClub(String html) { return hasType(html, "ComedyClub"); }
   public static boolean hasJSONLDCommunityHealth(String html) { return hasType(html, "CommunityHealth"); }
   public static boolean hasJSONLDComputerStore(String html) { return hasType(html, "ComputerStore"); }
   public static boolean hasJSONLDConsumeAction(String html) { return hasType(html, "ConsumeAction"); }
   public static boolean hasJSONLDContactPoint(String html) { return hasType(html, "ContactPoint"); }
   public static boolean hasJSONLDConversation(String html) { return hasType(html, "Conversation"); }
   public static boolean hasJSONLDCorporation(String html) { return hasType(html, "Corporation"); }
   public static boolean hasJSONLDCountry(String html) { return hasType(html, "Country"); }
   public static boolean hasJSONLDCourse(String html) { return hasType(html, "Course"); }
   public static boolean hasJSONLDCourseInstance(String html) { return hasType(html, "CourseInstance"); }
   public static boolean hasJSONLDCreateAction(String html) { return hasType(html, "CreateAction"); }
   /**
    * Only entries literally named CreativeWork hit, so a page typed Article, Book or Movie gives
    * false here.
    */
   public static boolean hasJSONLDCreativeWork(String html) { return hasType(html, "CreativeWork"); }
   public static boolean hasJSONLDCreditCard(String html) { return hasType(html, "CreditCard"); }
   public static boolean hasJSONLDDataFeed(String html) { return hasType(html, "DataFeed"); }
   public static boolean hasJSONLDDaySpa(String html) { return hasType(html, "DaySpa"); }
   public static boolean hasJSONLDDentist(String html) { return hasType(html, "Dentist"); }
   public static boolean hasJSONLDDepartmentStore(String html) { return hasType(html, "DepartmentStore"); }
   public static boolean hasJSONLDDermatology(String html) { return hasType(html, "Dermatology"); }
   public static boolean hasJSONLDDiagnosticLab(String html) { return hasType(html, "DiagnosticLab"); }
   public static boolean hasJSONLDDietNutrition(String html) { return hasType(html, "DietNutrition"); }
   public static boolean hasJSONLDDigitalDocument(String html) { return hasType(html, "DigitalDocument"); }
   public static boolean hasJSONLDDigitalDocumentPermissionType(String html) { return hasType(html, "DigitalDocumentPermissionType"); }
   public static boolean hasJSONLDDiscussionForumPosting(String html) { return hasType(html, "DiscussionForumPosting"); }
   public static boolean hasJSONLDDistillery(String html) { return hasType(html, "Distillery"); }
   public static boolean hasJSONLDDryCleaningOrLaundry(String html) { return hasType(html, "DryCleaningOrLaundry"); }
   public static boolean hasJSONLDEducationalOrganization(String html) { return hasType(html, "EducationalOrganization"); }
   public static boolean hasJSONLDElectrician(String html) { return hasType(html, "Electrician"); }
   public static boolean hasJSONLDElectronicsStore(String html) { return hasType(html, "ElectronicsStore"); }
   public static boolean hasJSONLDEmailMessage(String html) { return hasType(html, "EmailMessage"); }
   public static boolean hasJSONLDEntertainmentBusiness(String html) { return hasType(html, "EntertainmentBusiness"); }
   /**
    * BroadcastEvent and OnDemandEvent entries do not count as Event here, because each has its own
    * wrapper.
    */
   public static boolean hasJSONLDEvent(String html) { return hasType(html, "Event"); }
   public static boolean hasJSONLDExerciseGym(String html) { return hasType(html, "ExerciseGym"); }
   public static boolean hasJSONLDFastFoodRestaurant(String html) { return hasType(html, "FastFoodRestaurant"); }
   public static boolean hasJSONLDFinancialProduct(String html) { return hasType(html, "FinancialProduct"); }
   public static boolean hasJSONLDFinancialService(String html) { return hasType(html, "FinancialService"); }
   public static boolean hasJSONLDFindAction(String html) { return hasType(html, "FindAction"); }
   public static boolean hasJSONLDFlorist(String html) { return hasType(html, "Florist"); }
   public static boolean hasJSONLDFoodEstablishment(String html) { return hasType(html, "FoodEstablishment"); }
   public static boolean hasJSONLDFurnitureStore(String html) { return hasType(html, "FurnitureStore"); }
   public static boolean hasJSONLDGame(String html) { return hasType(html, "Game"); }
   public static boolean hasJSONLDGardenStore(String html) { return hasType(html, "GardenStore"); }
   public static boolean hasJSONLDGeneralContractor(String html) { return hasType(html, "GeneralContractor"); }
   public static boolean hasJSONLDGeriatric(String html) { return hasType(html, "Geriatric"); }
   public static boolean hasJSONLDGolfCourse(String html) { return hasType(html, "GolfCourse"); }
   public static boolean hasJSONLDGovernmentOrganization(String html) { return hasType(html, "GovernmentOrganization"); }
   public static boolean hasJSONLDGroceryStore(String html) { return hasType(html, "GroceryStore"); }
   public static boolean hasJSONLDGynecologic(String html) { return hasType(html, "Gynecologic"); }
   /**
    * The comparison ignores case, so hvacbusiness or HvacBusiness in the page also hits.
    */
   public static boolean hasJSONLDHVACBusiness(String html) { return hasType(html, "HVACBusiness"); }
   public static boolean hasJSONLDHairSalon(String html) { return hasType(html, "HairSalon"); }
   public static boolean hasJSONLDHardwareStore(String html) { return hasType(html, "HardwareStore"); }
   public static boolean hasJSONLDHealthAndBeautyBusiness(String html) { return hasType(html, "HealthAndBeautyBusiness"); }
   public static boolean hasJSONLDHealthClub(String html) { return hasType(html, "HealthClub"); }
   public static boolean hasJSONLDHobbyShop(String html) { return hasType(html, "HobbyShop"); }
   public static boolean hasJSONLDHomeAndConstructionBusiness(String html) { return hasType(html, "HomeAndConstructionBusiness"); }
   public static boolean hasJSONLDHomeGoodsStore(String html) { return hasType(html, "HomeGoodsStore"); }
   public static boolean hasJSONLDHospital(String html) { return hasType(html, "Hospital"); }
   public static boolean hasJSONLDHostel(String html) { return hasType(html, "Hostel"); }
   /**
    * Hotel and HotelRoom are compared as whole names, so a page that types only its rooms fails
    * this check.
    */
   public static boolean hasJSONLDHotel(String html) { return hasType(html, "Hotel"); }
   public static boolean hasJSONLDHotelRoom(String html) { return hasType(html, "HotelRoom"); }
   public static boolean hasJSONLDHouse(String html) { return hasType(html, "House"); }
   public static boolean hasJSONLDHousePainter(String html) { return hasType(html, "HousePainter"); }
   public static boolean hasJSONLDHowTo(String html) { return hasType(html, "HowTo"); }
   public static boolean hasJSONLDHowToDirection(String html) { return hasType(html, "HowToDirection"); }
   public static boolean hasJSONLDHowToSection(String html) { return hasType(html, "HowToSection"); }
   public static boolean hasJSONLDHowToStep(String html) { return hasType(html, "HowToStep"); }
   public static boolean hasJSONLDHowToSupply(String html) { return hasType(html, "HowToSupply"); }
   public static boolean hasJSONLDHowToTip(String html) { return hasType(html, "HowToTip"); }
   public static boolean hasJSONLDHowToTool(String html) { return hasType(html, "HowToTool"); }
   public static boolean hasJSONLDIceCreamShop(String html) { return hasType(html, "IceCreamShop"); }
   public static boolean hasJSONLDImageObject(String html) { return hasType(html, "ImageObject"); }
   public static boolean hasJSONLDIndividualProduct(String html) { return hasType(html, "IndividualProduct"); }
   public static boolean hasJSONLDInsuranceAgency(String html) { return hasType(html, "InsuranceAgency"); }
   public static boolean hasJSONLDInteractAction(String html) { return hasType(html, "InteractAction"); }
   public static boolean hasJSONLDInteractionCounter(String html) { return hasType(html, "InteractionCounter"); }
   /**
    * An ItemList found anywhere in a block counts, including one nested inside another entry,
    * since the block is scanned as a whole.
    */
   public static boolean hasJSONLDItemList(String html) { return hasType(html, "ItemList"); }
   public static boolean hasJSONLDJewelryStore(String html) { return hasType(html, "JewelryStore"); }
   public static boolean hasJSONLDJobPosting(String html) { return hasType(html, "JobPosting"); }
   public static boolean hasJSONLDLanguage(String html) { return hasType(html, "Language"); }
   public static boolean hasJSONLDLegalService(String html) { return hasType(html, "LegalService"); }
   public static boolean hasJSONLDLegislation(String html) { return hasType(html, "Legislation"); }
   public static boolean hasJSONLDLegislationObject(String html) { return hasType(html, "LegislationObject"); }
   public static boolean hasJSONLDLiquorStore(String html) { return hasType(html, "LiquorStore"); }
   public static boolean hasJSONLDListenAction(String html) { return hasType(html, "ListenAction"); }
   public static boolean hasJSONLDLiveBlogPosting(String html) { return hasType(html, "LiveBlogPosting"); }
   /**
    * A page typed Restaurant or Dentist fails here. Only the literal LocalBusiness hits.
    */
   public static boolean hasJSONLDLocalBusiness(String html) { return hasType(html, "LocalBusiness"); }
   public static boolean hasJSONLDLocksmith(String html) { return hasType(html, "Locksmith"); }
   public static boolean hasJSONLDLodgingBusiness(String html) { return hasType(html, "LodgingBusiness"); }
   public static boolean hasJSONLDMap(String html) { return hasType(html, "Map"); }
   public static boolean hasJSONLDMediaObject(String html) { return hasType(html, "MediaObject"); }
   public static boolean hasJSONLDMedicalBusiness(String html) { return hasType(html, "MedicalBusiness"); }
   public static boolean hasJSONLDMedicalClinic(String html) { return hasType(html, "MedicalClinic"); }
   public static boolean hasJSONLDMedicalScholarlyArticle(String html) { return hasType(html, "MedicalScholarlyArticle"); }
   public static boolean hasJSONLDMensClothingStore(String html) { return hasType(html, "MensClothingStore"); }
   /**
    * Menu, MenuItem and MenuSection are separate checks, so a page typing only its items fails
    * this one.
    */
   public static boolean hasJSONLDMenu(String html) { return hasType(html, "Menu"); }
   public static boolean hasJSONLDMenuItem(String html) { return hasType(html, "MenuItem"); }
   public static boolean hasJSONLDMenuSection(String html) { return hasType(html, "MenuSection"); }
   /**
    * An EmailMessage entry does not make this true, because names are compared whole.
    */
   public static boolean hasJSONLDMessage(String html) { return hasType(html, "Message"); }
   public static boolean hasJSONLDMidwifery(String html) { return hasType(html, "Midwifery"); }
   public static boolean hasJSONLDMobileApplication(String html) { return hasType(html, "MobileApplication"); }
   public static boolean hasJSONLDMobilePhoneStore(String html) { return hasType(html, "MobilePhoneStore"); }
   public static boolean hasJSONLDMonetaryAmount(String html) { return hasType(html, "MonetaryAmount"); }
   public static boolean hasJSONLDMotel(String html) { return hasType(html, "Motel"); }
   public static boolean hasJSONLDMotorcycle(String html) { return hasType(html, "Motorcycle"); }
   public static boolean hasJSONLDMotorcycleDealer(String html) { return hasType(html, "MotorcycleDealer"); }
   public static boolean hasJSONLDMotorizedBicycle(String html) { return hasType(html, "MotorizedBicycle"); }
   public static boolean hasJSONLDMoveAction(String html) { return hasType(html, "MoveAction"); }
   public static boolean hasJSONLDMovie(String html) { return hasType(html, "Movie"); }
   public static boolean hasJSONLDMovieRentalStore(String html) { return hasType(html, "MovieRentalStore"); }
   public static boolean hasJSONLDMovieTheater(String html) { return hasType(html, "MovieTheater"); }
   public static boolean hasJSONLDMovingCompany(String html) { return hasType(html, "MovingCompany"); }
   public static boolean hasJSONLDMuseum(String html) { return hasType(html, "Museum"); }
   public static boolean hasJSONLDMusicAlbum(String html) { return hasType(html, "MusicAlbum"); }
   public static boolean hasJSONLDMusicComposition(String html) { return hasType(html, "MusicComposition"); }
   public static boolean hasJSONLDMusicGroup(String html) { return hasType(html, "MusicGroup"); }
   public static boolean hasJSONLDMusicPlaylist(String html) { return hasType(html, "MusicPlaylist"); }
   public static boolean hasJSONLDMusicRecording(String html) { return hasType(html, "MusicRecording"); }
   public static boolean hasJSONLDMusicRelease(String html) { return hasType(html, "MusicRelease"); }
   public static boolean hasJSONLDMusicStore(String html) { return hasType(html, "MusicStore"); }
   /**
    * The ignore-case comparison lets ngo or Ngo hit as well.
    */
   public static boolean hasJSONLDNGO(String html) { return hasType(html, "NGO"); }
   public static boolean hasJSONLDNailSalon(String html) { return hasType(html, "NailSalon"); }
   public static boolean hasJSONLDNewsArticle(String html) { return hasType(html, "NewsArticle"); }
   public static boolean hasJSONLDNewsMediaOrganization(String html) { return hasType(html, "NewsMediaOrganization"); }
   public static boolean hasJSONLDNewspaper(String html) { return hasType(html, "Newspaper"); }
   public static boolean hasJSONLDNightClub(String html) { return hasType(html, "NightClub"); }
   public static boolean hasJSONLDNotary(String html) { return hasType(html, "Notary"); }
   public static boolean hasJSONLDNursing(String html) { return hasType(html, "Nursing"); }
   public static boolean hasJSONLDNutritionInformation(String html) { return hasType(html, "NutritionInformation"); }
   public static boolean hasJSONLDObstetric(String html) { return hasType(html, "Obstetric"); }
   public static boolean hasJSONLDOccupation(String html) { return hasType(html, "Occupation"); }
   /**
    * Only entries named Offer count. An AggregateOffer inside a Product is reported by
    * hasJSONLDAggregateOffer instead.
    */
   public static boolean hasJSONLDOffer(String html) { return hasType(html, "Offer"); }
   public static boolean hasJSONLDOfficeEquipmentStore(String html) { return hasType(html, "OfficeEquipmentStore"); }
   public static boolean hasJSONLDOnDemandEvent(String html) { return hasType(html, "OnDemandEvent"); }
   public static boolean hasJSONLDOncologic(String html) { return hasType(html, "Oncologic"); }
   public static boolean hasJSONLDOpinionNewsArticle(String html) { return hasType(html, "OpinionNewsArticle"); }
   public static boolean hasJSONLDOptician(String html) { return hasType(html, "Optician"); }
   public static boolean hasJSONLDOptometric(String html) { return hasType(html, "Optometric"); }
   /**
    * Corporation, NGO or NewsMediaOrganization entries leave this false, because each is a
    * separate wrapper.
    */
   public static boolean hasJSONLDOrganization(String html) { return hasType(html, "Organization"); }
   public static boolean hasJSONLDOrganizeAction(String html) { return hasType(html, "OrganizeAction"); }
   public static boolean hasJSONLDOtolaryngologic(String html) { return hasType(html, "Otolaryngologic"); }
   public static boolean hasJSONLDOutletStore(String html) { return hasType(html, "OutletStore"); }
   public static boolean hasJSONLDPainting(String html) { return hasType(html, "Painting"); }
   public static boolean hasJSONLDPawnShop(String html) { return hasType(html, "PawnShop"); }
   public static boolean hasJSONLDPediatric(String html) { return hasType(html, "Pediatric"); }
   public static boolean hasJSONLDPeopleAudience(String html) { return hasType(html, "PeopleAudience"); }
   public static boolean hasJSONLDPeriodical(String html) { return hasType(html, "Periodical"); }
   public static boolean hasJSONLDPerson(String html) { return hasType(html, "Person"); }
   public static boolean hasJSONLDPetStore(String html) { return hasType(html, "PetStore"); }
   public static boolean hasJSONLDPharmacy(String html) { return hasType(html, "Pharmacy"); }
   public static boolean hasJSONLDPhysician(String html) { return hasType(html, "Physician"); }
   public static boolean hasJSONLDPhysiotherapy(String html) { return hasType(html, "Physiotherapy"); }
   public static boolean hasJSONLDPlace(String html) { return hasType(html, "Place"); }
   public static boolean hasJSONLDPlasticSurgery(String html) { return hasType(html, "PlasticSurgery"); }
   public static boolean hasJSONLDPlayAction(String html) { return hasType(html, "PlayAction"); }
   public static boolean hasJSONLDPlumber(String html) { return hasType(html, "Plumber"); }
   public static boolean hasJSONLDPodiatric(String html) { return hasType(html, "Podiatric"); }
   public static boolean hasJSONLDPrimaryCare(String html) { return hasType(html, "PrimaryCare"); }
   /**
    * IndividualProduct, ProductModel and SomeProducts each need their own wrapper, so a page using
    * only one of them fails here.
    */
   public static boolean hasJSONLDProduct(String html) { return hasType(html, "Product"); }
   public static boolean hasJSONLDProductModel(String html) { return hasType(html, "ProductModel"); }
   public static boolean hasJSONLDProfessionalService(String html) { return hasType(html, "ProfessionalService"); }
   public static boolean hasJSONLDPsychiatric(String html) { return hasType(html, "Psychiatric"); }
   public static boolean hasJSONLDPublicHealth(String html) { return hasType(html, "PublicHealth"); }
   public static boolean hasJSONLDPublicationIssue(String html) { return hasType(html, "PublicationIssue"); }
   public static boolean hasJSONLDPublicationVolume(String html) { return hasType(html, "PublicationVolume"); }
   public static boolean hasJSONLDQuantitativeValue(String html) { return hasType(html, "QuantitativeValue"); }
   /**
    * A page with several Question entries returns true at the first one, without reading the rest.
    */
   public static boolean hasJSONLDQuestion(String html) { return hasType(html, "Question"); }
   public static boolean hasJSONLDQuotation(String html) { return hasType(html, "Quotation"); }
   public static boolean hasJSONLDRadioEpisode(String html) { return hasType(html, "RadioEpisode"); }
   public static boolean hasJSONLDRadioSeries(String html) { return hasType(html, "RadioSeries"); }
   public static boolean hasJSONLDRadioStation(String html) { return hasType(html, "RadioStation"); }
   public static boolean hasJSONLDRealEstateAgent(String html) { return hasType(html, "RealEstateAgent"); }
   public static boolean hasJSONLDRecipe(String html) { return hasType(html, "Recipe"); }
   public static boolean hasJSONLDReport(String html) { return hasType(html, "Report"); }
   public static boolean hasJSONLDReportageNewsArticle(String html) { return hasType(html, "ReportageNewsArticle"); }
   public static boolean hasJSONLDResort(String html) { return hasType(html, "Resort"); }
   public static boolean hasJSONLDRestaurant(String html) { return hasType(html, "Restaurant"); }
   /**
    * A ReviewNewsArticle entry does not satisfy this check, and a Review entry does not satisfy
    * that one.
    */
   public static boolean hasJSONLDReview(String html) { return hasType(html, "Review"); }
   public static boolean hasJSONLDReviewNewsArticle(String html) { return hasType(html, "ReviewNewsArticle"); }
   public static boolean hasJSONLDRoofingContractor(String html) { return hasType(html, "RoofingContractor"); }
   /**
    * Compared as a whole name, so a page listing only HotelRoom entries fails this check.
    */
   public static boolean hasJSONLDRoom(String html) { return hasType(html, "Room"); }
   public static boolean hasJSONLDScholarlyArticle(String html) { return hasType(html, "ScholarlyArticle"); }
   /**
    * A SearchAction nested in a WebSite's potentialAction is found, and the same page also passes
    * hasJSONLDWebSite.
    */
   public static boolean hasJSONLDSearchAction(String html) { return hasType(html, "SearchAction"); }
   public static boolean hasJSONLDSelfStorage(String html) { return hasType(html, "SelfStorage"); }
   /**
    * FinancialService and ServiceChannel entries do not hit here, because only the literal Service
    * matches.
    */
   public static boolean hasJSONLDService(String html) { return hasType(html, "Service"); }
   public static boolean hasJSONLDServiceChannel(String html) { return hasType(html, "ServiceChannel"); }
   public static boolean hasJSONLDShoeStore(String html) { return hasType(html, "ShoeStore"); }
   public static boolean hasJSONLDSingleFamilyResidence(String html) { return hasType(html, "SingleFamilyResidence"); }
   public static boolean hasJSONLDSkiResort(String html) { return hasType(html, "SkiResort"); }
   public static boolean hasJSONLDSocialMediaPosting(String html) { return hasType(html, "SocialMediaPosting"); }
   public static boolean hasJSONLDSoftwareApplication(String html) { return hasType(html, "SoftwareApplication"); }
   public static boolean hasJSONLDSomeProducts(String html) { return hasType(html, "SomeProducts"); }
   public static boolean hasJSONLDSportingGoodsStore(String html) { return hasType(html, "SportingGoodsStore"); }
   public static boolean hasJSONLDSportsClub(String html) { return hasType(html, "SportsClub"); }
   public static boolean hasJSONLDSportsOrganization(String html) { return hasType(html, "SportsOrganization"); }
   public static boolean hasJSONLDSportsTeam(String html) { return hasType(html, "SportsTeam"); }
   /**
    * Whole names are compared, so a longer name ending in State, or a property named state, never
    * sets this off.
    */
   public static boolean hasJSONLDState(String html) { return hasType(html, "State"); }
   /**
    * ClothingStore, BookStore and the other store kinds never hit this. Only a literal Store value
    * does.
    */
   public static boolean hasJSONLDStore(String html) { return hasType(html, "Store"); }
   public static boolean hasJSONLDSuite(String html) { return hasType(html, "Suite"); }
   public static boolean hasJSONLDTVEpisode(String html) { return hasType(html, "TVEpisode"); }
   public static boolean hasJSONLDTVSeason(String html) { return hasType(html, "TVSeason"); }
   public static boolean hasJSONLDTVSeries(String html) { return hasType(html, "TVSeries"); }
   public static boolean hasJSONLDTelevisionStation(String html) { return hasType(html, "TelevisionStation"); }
   /**
    * Only a literal Thing hits; no other name is treated as one.
    */
   public static boolean hasJSONLDThing(String html) { return hasType(html, "Thing"); }
   public static boolean hasJSONLDTireShop(String html) { return hasType(html, "TireShop"); }
   public static boolean hasJSONLDToyStore(String html) { return hasType(html, "ToyStore"); }
   public static boolean hasJSONLDTradeAction(String html) { return hasType(html, "TradeAction"); }
   public static boolean hasJSONLDTransferAction(String html) { return hasType(html, "TransferAction"); }
   public static boolean hasJSONLDTravelAgency(String html) { return hasType(html, "TravelAgency"); }
   public static boolean hasJSONLDUpdateAction(String html) { return hasType(html, "UpdateAction"); }
   public static boolean hasJSONLDVehicle(String html) { return hasType(html, "Vehicle"); }
   public static boolean hasJSONLDVeterinaryCare(String html) { return hasType(html, "VeterinaryCare"); }
   /**
    * Game and VideoGame are separate checks, so a page typed VideoGame fails hasJSONLDGame.
    */
   public static boolean hasJSONLDVideoGame(String html) { return hasType(html, "VideoGame"); }
   public static boolean hasJSONLDVideoObject(String html) { return hasType(html, "VideoObject"); }
   /**
    * A WebPage and a WebSite in the same block each satisfy their own wrapper for one page.
    */
   public static boolean hasJSONLDWebPage(String html) { return hasType(html, "WebPage"); }
   /**
    * Only case is ignored, so Website with a lower-case s hits, but a name with a space inside
    * does not.
    */
   public static boolean hasJSONLDWebSite(String html) { return hasType(html, "WebSite"); }
   public static boolean hasJSONLDWholesaleStore(String html) { return hasType(html, "WholesaleStore"); }
   /**
    * Like every wrapper here, each call rescans the whole page, so testing many types on one page
    * repeats the full scan once per call.
    */
   public static boolean hasJSONLDWinery(String html) { return hasType(html, "Winery"); }

}
