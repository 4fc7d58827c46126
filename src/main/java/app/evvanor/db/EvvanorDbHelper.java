package app.evvanor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Callers get a database through the inherited getWritableDatabase or getReadableDatabase. The
 * file is opened or created at that point, not at construction. The helper then compares the
 * file's stored version with DB_VERSION to decide whether onCreate, onUpgrade or neither runs.
 */
public class EvvanorDbHelper extends SQLiteOpenHelper {

	/**
	 * Passed to the helper as the database file name. Changing it makes the app open a fresh,
	 * empty database under the new name; the existing file is not renamed or carried over.
	 */
	private static final String DB_ISIM = "k_evvanor";

	/**
	 * Version written into the file after creation. Raising it, for example from 1 to 2, makes the
	 * next open call onUpgrade(db, 1, 2) for existing installs. onCreate never runs again for such
	 * files, so any schema change meant for them has to go through the onUpgrade path.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Only stores the name, version and context in the helper; no disk access happens until a
	 * database is first requested.
	 */
	public EvvanorDbHelper(Context context) {
		// The null argument selects the default cursor factory, so queries return ordinary SQLite
		// cursors.
		super(context, DB_ISIM, null, DB_VERSION);
	}

	/**
	 * Runs once, when the file has no schema yet, so IF NOT EXISTS normally has nothing to skip,
	 * but it keeps a repeated run harmless. Each table has an AUTOINCREMENT integer key, so ids
	 * keep growing and are not reused after deletes. Every TEXT column is NOT NULL with no
	 * default, so an insert must supply all of them or fail with a constraint error. Integer link
	 * columns default to 0 when omitted. REAL defaults are built by Java string concatenation:
	 * "REAL DEFAULT "+0.0 becomes "REAL DEFAULT 0.0". The indexes come last because each one needs
	 * its table to exist already.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//	YedekBulut
		db.execSQL("CREATE TABLE IF NOT EXISTS yedekBulut "
				+"("
				+"yebid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", yebAdi TEXT NOT NULL"
				+", yebZaman TEXT NOT NULL"
				+" )");
		
		//	Yedek
		db.execSQL("CREATE TABLE IF NOT EXISTS yedek "
				+"("
				+"yedid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", yedAdi TEXT NOT NULL"
				+", yedDosyaAdi TEXT NOT NULL"
				+", yedDosyaYolu TEXT NOT NULL"
				+", yedDizinYolu TEXT NOT NULL"
				+", yedZaman TEXT NOT NULL"
				+" )");

		//	Resimler
		db.execSQL("CREATE TABLE IF NOT EXISTS resimler "
				+"("
				+"rsmid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", rsmAdi TEXT NOT NULL"
				+", rsmTur TEXT NOT NULL"
				+", rsmYol TEXT NOT NULL"
				+", rsmUrl TEXT NOT NULL"
				+" )");

		//	Raporlar
		db.execSQL("CREATE TABLE IF NOT EXISTS raporlar "
				+"("
				+"rapid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", rapTur INTEGER DEFAULT 0"
				+", rapTurIslem INTEGER DEFAULT 0"
				+", rapTurIslemID INTEGER DEFAULT 0"
				+", rapUzanti TEXT NOT NULL"
				+", rapAdi TEXT NOT NULL"
				+", rapDosyaAdi TEXT NOT NULL"
				+", rapDosyaYolu TEXT NOT NULL"
				+", rapDizinYolu TEXT NOT NULL"
				+", rapZaman TEXT NOT NULL"
				+" )");

		//	Police Detay
		db.execSQL("CREATE TABLE IF NOT EXISTS policeDetay "
				+"("
				+"podid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", polid INTEGER DEFAULT 0" 
				+", podAcenteAdi TEXT NOT NULL" 
				+", podAcenteYetkili TEXT NOT NULL" 
				+", podAcenteTelefon TEXT NOT NULL" 
				+", podAcenteSirket TEXT NOT NULL" 
				+", podNot TEXT NOT NULL" 
				+" )");

		//	Policeler
		db.execSQL("CREATE TABLE IF NOT EXISTS police " 
				+"("
				+"polid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", isid INTEGER DEFAULT 0" 
				+", polKodu TEXT NOT NULL" 
				+", polAdi TEXT NOT NULL" 
				+", polTutar REAL DEFAULT "+0.0 
				+", polZamanBasla TEXT NOT NULL" 
				+", polZamanBitis TEXT NOT NULL" 
				+", polDurum INTEGER DEFAULT 0" 
				+" )");

		//	Notlar
		db.execSQL("CREATE TABLE IF NOT EXISTS notlar "
				+"("
				+"notid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", rsmid INTEGER DEFAULT 0" 
				+", notAciklama TEXT NOT NULL" 
				+", notTarih TEXT NOT NULL" 
				+", notZaman TEXT NOT NULL" 
				+", notDurum INTEGER DEFAULT 0" 
				+" )");
		
		//	Makbuz Kodu
		db.execSQL("CREATE TABLE IF NOT EXISTS makbuzKodu "
				+"("
				+"makid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", makKodu TEXT NOT NULL" 
				+", makNumarasi INTEGER DEFAULT 0" 
				+")");
		
		//	LOG Kayıtları
		db.execSQL("CREATE TABLE IF NOT EXISTS logKayitlari "
				+"("
				+"logid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", logTur TEXT NOT NULL" 
				+", logAciklama TEXT NOT NULL" 
				+", logZaman TEXT NOT NULL" 
				+")"); 
		

		//	Kur
		db.execSQL("CREATE TABLE IF NOT EXISTS kur "
				+"("
				+"kurid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurKod TEXT NOT NULL" 
				+", kurAdi TEXT NOT NULL" 
				+", kurUlke TEXT NOT NULL" 
				+", kurSimge TEXT NOT NULL" 
				+" )"); 
		
		//	Kayıt Hakkı
		db.execSQL("CREATE TABLE IF NOT EXISTS kayitHakki "
				+"("
				+"hakid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", hakTur INTEGER DEFAULT 0"
				+", hakMiktar INTEGER DEFAULT 0"
				+", hakSku TEXT NOT NULL"
				+", hakToken TEXT NOT NULL"
				+", hakResponseCode TEXT NOT NULL"
				+", hakAciklama TEXT NOT NULL"
				+", hakDurumOdeme INTEGER DEFAULT 0"
				+", hakDurumKayit INTEGER DEFAULT 0"
				+", hakZaman TEXT NOT NULL"
				+" )");

		//	Kasa 
		db.execSQL("CREATE TABLE IF NOT EXISTS kasa "
				+"("
				+"ksid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurid INTEGER DEFAULT 0" 
				+", ksAdi TEXT NOT NULL" 
				+", ksToplamOdeme REAL DEFAULT "+0.0 
				+", ksToplamTahsilat REAL DEFAULT "+0.0 
				+", ksBakiye REAL DEFAULT "+0.0 
				+")");

		//	İş Takip Detay
		db.execSQL("CREATE TABLE IF NOT EXISTS melvoMexDetay "
				+"("
				+"isdid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", istid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+", isdAciklama TEXT NOT NULL"				
				+", isdTarih TEXT NOT NULL" 
				+", isdSaat TEXT NOT NULL" 
				+", isdDurum INTEGER DEFAULT 0" 
				+", isdZaman TEXT NOT NULL"				
				+" )");

		//	İş Takip
		db.execSQL("CREATE TABLE IF NOT EXISTS melvoMex "
				+"("
				+"istid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", rsmid INTEGER DEFAULT 0" 
				+", istAdi TEXT NOT NULL" 
				+", istAciklama TEXT NOT NULL" 
				+", istZaman TEXT NOT NULL" 
				+", istDurum INTEGER DEFAULT 0" 
				+" )");

		//	İşlemler - Resimler 
		db.execSQL("CREATE TABLE IF NOT EXISTS islemlerResim "
				+"("
				+"isrid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", isid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+" )");

		//	İşlemler
		db.execSQL("CREATE TABLE IF NOT EXISTS islemler " 
				+"("
				+"isid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurid INTEGER DEFAULT 0" 
				+", crid INTEGER DEFAULT 0" 
				+", banid INTEGER DEFAULT 0" 
				+", bahid INTEGER DEFAULT 0" 
				+", bakid INTEGER DEFAULT 0" 
				+", bapid INTEGER DEFAULT 0" 
				+", bacid INTEGER DEFAULT 0" 
				+", birid INTEGER DEFAULT 0" 
				+", bisid INTEGER DEFAULT 0" 
				+", stid INTEGER DEFAULT 0" 
				+", evid INTEGER DEFAULT 0" 
				+", fatid INTEGER DEFAULT 0" 
				+", dotid INTEGER DEFAULT 0" 
				+", dozid INTEGER DEFAULT 0" 
				+", polid INTEGER DEFAULT 0" 
				+", ksid INTEGER DEFAULT 0" 
				+", gelid INTEGER DEFAULT 0" 
				+", gidid INTEGER DEFAULT 0" 

				+", isBaglantiKodu TEXT NOT NULL" 
				+", isMakbuzKodu TEXT NOT NULL" 
				+", isHesapKodu INTEGER DEFAULT 0" 
				+", isHesapKoduDetay INTEGER DEFAULT 0" 
				+", isTutar REAL DEFAULT "+0.0 
				+", isUyari INTEGER DEFAULT 0" 
				+", isAciklama TEXT NOT NULL" 

				+", isVadeTarihi TEXT NOT NULL" 
				+", isZaman TEXT NOT NULL"
				+" )");				

		//	Gideler
		db.execSQL("CREATE TABLE IF NOT EXISTS gider " 
				+"("
				+"gidid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+", gidAdi TEXT NOT NULL" 
				+", gidAciklama TEXT NOT NULL" 
				+", gidTutar REAL DEFAULT "+0.0 
				+")");

		//	Gelirler
		db.execSQL("CREATE TABLE IF NOT EXISTS gelir " 
				+"("
				+"gelid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+", gelAdi TEXT NOT NULL" 
				+", gelAciklama TEXT NOT NULL" 
				+", gelTutar REAL DEFAULT "+0.0 
				+")");

		//	Genel Durum
		db.execSQL("CREATE TABLE IF NOT EXISTS genelDurum "
				+"("
				+"gedid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", kurid INTEGER DEFAULT 0"
				+", gedCari REAL DEFAULT "+0.0
				+", gedKasa REAL DEFAULT "+0.0
				+", gedBanka REAL DEFAULT "+0.0
				+", gedStok REAL DEFAULT "+0.0
				+", gedEvrak REAL DEFAULT "+0.0
				+", gedDiger REAL DEFAULT "+0.0
				+", gedBradevio REAL DEFAULT "+0.0
				+", gedBradevioKar REAL DEFAULT "+0.0
				+", gedBorc REAL DEFAULT "+0.0
				+", gedAlacak REAL DEFAULT "+0.0
				+", gedBakiye REAL DEFAULT "+0.0
				+", gedBaglanti TEXT NOT NULL"
				+", gedZaman TEXT NOT NULL"
				+" )");		

		//	Düzenli - Uyarılar
		db.execSQL("CREATE TABLE IF NOT EXISTS duzenliUyarilar "
				+"("
				+"duzid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", rsmid INTEGER DEFAULT 0"
				+", duzTur INTEGER DEFAULT 0"
				+", duzGun INTEGER DEFAULT 0"					
				+", duzHafta INTEGER DEFAULT 0"
				+", duzAy INTEGER DEFAULT 0"					
				+", duzYil INTEGER DEFAULT 0"
				+", duzAdi TEXT NOT NULL"
				+", duzAciklama TEXT NOT NULL"					
				+", duzTarih TEXT NOT NULL"
				+", duzZaman  TEXT NOT NULL"
				+" )");		

		//	Düzenli - Ödeme Tahsilat
		db.execSQL("CREATE TABLE IF NOT EXISTS duzenliOdemeTahsilat " 
				+"("
				+"dozid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0"
				+", dozTur INTEGER DEFAULT 0"

				+", dozTurSiklik INTEGER DEFAULT 0"

				+", dozGun INTEGER DEFAULT 0"
				+", dozHafta INTEGER DEFAULT 0"
				+", dozAy INTEGER DEFAULT 0"
				+", dozYil INTEGER DEFAULT 0"

				+", dozAdi TEXT NOT NULL"
				+", dozAciklama TEXT NOT NULL"
				+", dozTarihBasla TEXT NOT NULL"

				+", dozZaman TEXT NOT NULL"
				+", dozTutar REAL DEFAULT "+0.0
				+" )");		

		//	Diğer Ödeme Tahsilat
		db.execSQL("CREATE TABLE IF NOT EXISTS digerOdemeTahsilat " 
				+"("
				+"dotid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurid INTEGER DEFAULT 0" 
				+", isid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0"
				+", dotHesapKodAna INTEGER DEFAULT 0" 
				+", dotHesapKodDetay INTEGER DEFAULT 0" 

				+", dotTur INTEGER DEFAULT 0" 
				+", dotVade TEXT NOT NULL" 
				+", dotTutar REAL DEFAULT "+0.0 

				+", dotAciklama TEXT NOT NULL" 
				+", dotZaman TEXT NOT NULL" 
				+", dotDurum INTEGER DEFAULT 0" 
				+" )");

		//	Cari Posta
		db.execSQL("CREATE TABLE IF NOT EXISTS cariPosta "
				+"("
				+"capid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", crid INTEGER DEFAULT 0" 
				+", capAdi TEXT NOT NULL" 
				+", capAdres TEXT NOT NULL" 
				+", capAciklama TEXT NOT NULL" 
				+", capZaman TEXT NOT NULL" 
				+" )");

		//	Cari Telefon
		db.execSQL("CREATE TABLE IF NOT EXISTS cariTelefon "
				+"("
				+"catid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", crid INTEGER DEFAULT 0" 
				+", catTur TEXT NOT NULL" 
				+", catAdi TEXT NOT NULL" 
				+", catNo TEXT NOT NULL" 
				+" )");

		//	Cari Not
		db.execSQL("CREATE TABLE IF NOT EXISTS cariNot "
				+"("
				+"canid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", crid INTEGER DEFAULT 0" 
				+", canAciklama TEXT NOT NULL" 
				+", canZaman TEXT NOT NULL"
				+" )");

		//	Cari Grup 
		db.execSQL("CREATE TABLE IF NOT EXISTS cariGrup "
				+"("
				+"cagid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", cagAdi TEXT NOT NULL" 
				+", cagAciklama TEXT NOT NULL"				
				+" )");

		//	Cari Banka
		db.execSQL("CREATE TABLE IF NOT EXISTS cariBanka "
				+"("
				+"cabid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", crid INTEGER DEFAULT 0" 
				+", kurid INTEGER DEFAULT 0" 
				+", cabHesapSahip TEXT NOT NULL" 
				+", cabBankaAdi TEXT NOT NULL" 
				+", cabSubeAdi TEXT NOT NULL" 

				+", cabSubeKodu TEXT NOT NULL" 
				+", cabHesapNo TEXT NOT NULL" 
				+", cabibanNo TEXT NOT NULL" 
				+", cabSwift TEXT NOT NULL" 
				+" )");		

		//	Cari Adres
		db.execSQL("CREATE TABLE IF NOT EXISTS cariAdres "
				+"("
				+"cadid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", crid INTEGER DEFAULT 0" 
				+", cadAdi TEXT NOT NULL" 
				+", cadAdres TEXT NOT NULL" 
				+", cadilce TEXT NOT NULL"	 			

				+", cadil TEXT NOT NULL" 
				+", cadUlke TEXT NOT NULL" 
				+" )");

		//	Cari 
		db.execSQL("CREATE TABLE IF NOT EXISTS cari " 
				+"("
				+"crid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", kurid INTEGER DEFAULT 0" 
				+", cagid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+", crUnvan TEXT NOT NULL" 
				+", crKisaAdi TEXT NOT NULL" 
				+", crVergiNo TEXT NOT NULL" 

				+", crVergiDairesi TEXT NOT NULL" 
				+", crToplamBorc REAL DEFAULT "+0.0 
				+", crToplamAlacak REAL DEFAULT "+0.0 
				+", crBakiye REAL DEFAULT "+0.0 

				+")");

		//	Bradevio İşlemler
		db.execSQL("CREATE TABLE IF NOT EXISTS bradevioIslem "
				+"("
				+"bisid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 

				+", birid INTEGER DEFAULT 0" 
				+", isid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+", bisTur TEXT NOT NULL" 
				+", bisMiktar REAL DEFAULT "+0.0 
				+", bisFiyat REAL DEFAULT "+0.0 

				+", bisTutar REAL DEFAULT "+0.0 
				+", bisZaman TEXT NOT NULL" 
				+" )");

		//	Birikimler
		db.execSQL("CREATE TABLE IF NOT EXISTS bradevio "
				+"("
				+"birid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 

				+", rsmid INTEGER DEFAULT 0" 
				+", birAdi TEXT NOT NULL" 
				+", birBirim TEXT NOT NULL" 

				+", birMiktarAlis REAL DEFAULT "+0.0 
				+", birMiktarSatis REAL DEFAULT "+0.0 
				+", birTutarAlis REAL DEFAULT "+0.0 

				+", birTutarSatis REAL DEFAULT "+0.0 
				+", birBakiye REAL DEFAULT "+0.0 
				+")");

		//	Banka Kart İşlemler
		db.execSQL("CREATE TABLE IF NOT EXISTS bankaKartIslem " 
				+"("
				+"baksid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", bakid INTEGER DEFAULT 0" 
				+", isid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 

				+", baksAnaHesapKodu INTEGER DEFAULT 0" 
				+", baksAltHesapKodu INTEGER DEFAULT 0" 

				+", baksTarih TEXT NOT NULL" 
				+", baksZaman TEXT NOT NULL" 
				+", baksMakbuzKodu TEXT NOT NULL" 
				+", baksBaglantiKodu TEXT NOT NULL" 

				+", baksAciklama TEXT NOT NULL" 
				+", baksTutar REAL DEFAULT "+0.0 
				+")");

		//	Banka Kart
		db.execSQL("CREATE TABLE IF NOT EXISTS bankaKart "
				+"("
				+"bakid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 

				+", banid INTEGER DEFAULT 0" 
				+", bahid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+", bakAdi TEXT NOT NULL"	 		

				+", bakSKTarihi TEXT NOT NULL" 
				+", bakHKTarihi TEXT NOT NULL" 
				+", bakOdemeTarihi TEXT NOT NULL" 				

				+", bakToplamLimit REAL DEFAULT "+0.0 				
				+", bakKalanLimit REAL DEFAULT "+0.0
				+")");

		//	Banka Hesap
		db.execSQL("CREATE TABLE IF NOT EXISTS bankaHesap "
				+"("
				+"bahid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 

				+", banid INTEGER DEFAULT 0" 
				+", kurid INTEGER DEFAULT 0" 
				+", rsmid INTEGER DEFAULT 0" 
				+", bahAdi TEXT NOT NULL" 

				+", bahSahip TEXT NOT NULL" 
				+", bahSube TEXT NOT NULL" 
				+", bahSubeKodu TEXT NOT NULL" 

				+", bahNo TEXT NOT NULL" 
				+", bahIban TEXT NOT NULL" 
				+", bahSwift TEXT NOT NULL" 

				+", bahOdeme REAL DEFAULT "+0.0 
				+", bahTahsilat REAL DEFAULT "+0.0 
				+", bahBakiye REAL DEFAULT "+0.0 
				+")");

		//	Banka
		db.execSQL("CREATE TABLE IF NOT EXISTS banka "
				+"("
				+"banid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" 
				+", rsmid INTEGER DEFAULT 0" 
				+", banAdi TEXT NOT NULL"
				+" )");

		//	Ayarlar
		db.execSQL("CREATE TABLE IF NOT EXISTS ayarlar "
				+"("
				+"ayid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
				+", ayAdi TEXT NOT NULL"
				+",ayAciklama TEXT NOT NULL"
				+" )");
		
		//	İndeksleme - index
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaHesap ON bankaHesap (banid)");
		// Together with the banid index just above, these let account lookups by bank, by kurid or
		// by balance avoid a full table scan. Every index is rewritten whenever its column
		// changes, so each update to bahBakiye also updates indBankaHesap3.
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaHesap2 ON bankaHesap (kurid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaHesap3 ON bankaHesap (bahBakiye)");
		
		// Cards are indexed by their two link columns, banid and bahid, so listing the cards of
		// one bank or one account can use an index.
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaKart ON bankaKart (banid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaKart2 ON bankaKart (bahid)");
		
		// Four single-column indexes, one each for transaction id, link code, sub-account code and
		// date. A query filtering on one of these columns can use the matching index on its own.
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaKartIslem1 ON bankaKartIslem (isid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaKartIslem2 ON bankaKartIslem (baksBaglantiKodu)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaKartIslem3 ON bankaKartIslem (baksAltHesapKodu)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indBankaKartIslem4 ON bankaKartIslem (baksTarih)");
		
		// Column order matters here. The index serves a filter on birid alone, on birid with
		// bisTur, or on all three. For example, birid = 3 AND bisTur = ? ORDER BY bisZaman can use
		// it for both the filter and the ordering. A filter on bisTur or bisZaman without birid
		// cannot use it.
		db.execSQL("CREATE INDEX IF NOT EXISTS indBradevioIslem ON bradevioIslem (birid, bisTur, bisZaman)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indBradevioIslem2 ON bradevioIslem (isid)");
		
		// Customer records are indexed by kurid, by group id cagid and by the REAL balance
		// crBakiye. The balance index has to be updated on every balance change.
		db.execSQL("CREATE INDEX IF NOT EXISTS indCari ON cari (kurid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indCari2 ON cari (cagid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indCari3 ON cari (crBakiye)");
		
		// Each customer sub-table carrying crid gets an index on it, so fetching one customer's
		// addresses, bank details, notes or mail entries does not scan the whole table.
		db.execSQL("CREATE INDEX IF NOT EXISTS indCariAdres ON cariAdres (crid)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indCariBanka ON cariBanka (crid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indCariBanka2 ON cariBanka (kurid)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indCariNot ON cariNot (crid)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indCariPosta ON cariPosta (crid)");
		
		// Because crid leads this composite index, it also covers lookups by crid alone, so phones
		// need no separate crid index.
		db.execSQL("CREATE INDEX IF NOT EXISTS indCariTel ON cariTelefon (crid,catTur)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indDigerOT ON digerOdemeTahsilat (kurid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indDigerOT2 ON digerOdemeTahsilat (isid)");
		// Leftmost-prefix rule: dotVade has to be constrained for this index to help. A filter
		// only on dotDurum or dotHesapKodDetay cannot use it.
		db.execSQL("CREATE INDEX IF NOT EXISTS indDigerOT3 ON digerOdemeTahsilat (dotVade,dotHesapKodDetay,dotDurum)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indDuzenOT ON duzenliOdemeTahsilat (kurid)");
		// Indexes the frequency column dozTurSiklik, so recurring entries can be selected by
		// frequency type without a scan.
		db.execSQL("CREATE INDEX IF NOT EXISTS indDuzenOT2 ON duzenliOdemeTahsilat (dozTurSiklik)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indGenelDurum ON genelDurum (kurid)");
		// gedBaglanti is a TEXT link code, and this index lets a summary row be found by that
		// code.
		db.execSQL("CREATE INDEX IF NOT EXISTS indGenelDurum2 ON genelDurum (gedBaglanti)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indGelir ON gelir (kurid)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indGider ON gider (kurid)");
		
		// islemler holds the most link columns. Each of these twelve indexes speeds reads filtered
		// by its column but adds work to every insert and update of a transaction row.
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler ON islemler (kurid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler2 ON islemler (crid)");
		// Usable for banid alone or banid with bahid; a filter on bakid or bahid alone cannot use
		// it.
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler3 ON islemler (banid,bahid,bakid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler4 ON islemler (evid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler5 ON islemler (ksid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler6 ON islemler (gelid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler7 ON islemler (gidid)");
		// The link code and receipt code are TEXT columns, and these indexes let the transactions
		// sharing a code be found directly.
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler8 ON islemler (isBaglantiKodu)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler9 ON islemler (isMakbuzKodu)");
		// Pairs the main and detail account codes, so either isHesapKodu alone or both together
		// can use the index.
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler10 ON islemler (isHesapKodu,isHesapKoduDetay)");		
		// The due-date and timestamp indexes support range filters and ordering on those TEXT date
		// columns.
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler11 ON islemler (isVadeTarihi)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemler12 ON islemler (isZaman)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indIslemlerResim ON islemlerResim (isid)");
		
		// Serves fetching the detail rows of one istid, optionally narrowed by isdDurum.
		db.execSQL("CREATE INDEX IF NOT EXISTS indMelvomexDetay ON melvoMexDetay (istid,isdDurum)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indKasa ON kasa (kurid)");
		
		// Not UNIQUE, so duplicate makKodu values are still accepted; the index only speeds lookup
		// by code.
		db.execSQL("CREATE INDEX IF NOT EXISTS indMakbuzKod ON makbuzKodu (makKodu)");
		
		// Policies are indexed by transaction id and by status, and policy details below by polid.
		db.execSQL("CREATE INDEX IF NOT EXISTS indPolice ON police (isid)");
		db.execSQL("CREATE INDEX IF NOT EXISTS indPolice2 ON police (polDurum)");
		
		db.execSQL("CREATE INDEX IF NOT EXISTS indPoliceDetay ON policeDetay (polid)");
	}

	/**
	 * The helper calls this when the stored version is lower than DB_VERSION. It delegates to
	 * versiyonGuncelle and alters no table. After it returns, the helper writes newVersion as the
	 * file's version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		versiyonGuncelle(db, oldVersion, newVersion);
	}

	//	Veri tabanındaki user_version değerini okuyup kod versiyonuyla karşılaştırır ve sonucu loglar
	private static void versiyonGuncelle(SQLiteDatabase db, int oldVersion, int newVersion){

		//	PRAGMA user_version = integer, PRAGMA schema.user_version = integer;
		int versiyonNo = 0;
		// Declared outside the try so the finally block can reach it to close it after the read.
		Cursor cr = null;
		try{
			cr = db.rawQuery("pragma user_version;", null);
			// On a new cursor, moveToNext steps onto the first row. A false result means no row
			// came back, which is recorded as -1 so it differs from the default 0.
			if (cr.moveToNext()){
				versiyonNo = cr.getInt(0);
			}else{
				versiyonNo = -1;
			}
		}catch (Exception e){
			// On an exception, versiyonNo keeps its initial 0, which the check below treats as not
			// positive.
			e.printStackTrace();
		}finally{
			// Releases the cursor so it does not stay open on the database after the method
			// returns.
			cr.close();
		}

		// The number read is always logged at warning level under this tag, whichever branch
		// follows.
		Log.w("K-Analizör", "versiyonGuncelle: database versiyon no -> "+versiyonNo);
		if(versiyonNo > 0 && newVersion > 0){
			if(versiyonNo == newVersion){   //Mevcut versiyonNo kod versiyonu -> yükseltme işlemine gerek yok
				Log.w("K-Analizör", "versiyonGuncelle: database versiyon geçerli");
			}
		}else{
			// Reached whenever versiyonNo or newVersion is zero or negative. This includes the 0
			// left by a failed read and the -1 recorded for an empty result.
			Log.w("K-Analizör", "versiyonGuncelle: database versiyonları sıfırdan küçük");
		}
	}

}
