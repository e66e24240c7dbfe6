package pl.aldelin.bill.printer;

import java.util.HashMap;
import java.util.Map;

/**
 * Wyjątki drukarki fiskalnej zawierające kod błędu i komunikat o błędzie.
 * 
 */
public class FiscalPrinterException extends Exception {
	/**
	 * Kody błędów drukarki fiskalnej
	 * 
	 */
	public static final int OFP_ERR_CLOCK_NOT_SET = 1; // Niezaprogramowany
														// zegar
	public static final int OFP_ERR_INVALID_CRC = 2; // Błąd transmisji
	public static final int OFP_ERR_INVALID_PARAM_COUNT = 3; // Błąd ilości
																// parametrów
	public static final int OFP_ERR_INVALID_PARAM = 4; // Błąd parametru
	public static final int OFP_ERR_CLOCK_FAILURE = 5; // Błąd zegara
	public static final int OFP_ERR_FMEM_FAILURE = 6; // Błąd modułu fiskalnego
	public static final int OFP_ERR_INVALID_DATE = 7; // Błąd daty
	public static final int OFP_ERR_SALE_MUST_BE_REGISTERED = 8; // Sprzedaż
																	// musi być
																	// zerowa
	public static final int OFP_ERR_IO_FAILURE = 9; // Błąd operacji I/O
	public static final int OFP_ERR_DATE_OUT_OF_RANGE = 10; // Niedozwolona
															// zmiana czasu
	public static final int OFP_ERR_INVALID_TAX_COUNT = 11; // Zła ilość stawek
															// PTU
	public static final int OFP_ERR_INVALID_HEADER = 12; // Błąd nagłówka
	public static final int OFP_ERR_CANNOT_REFISCALIZE = 13; // Refiskalizacja
																// niedozwolona
	public static final int OFP_ERR_CANNOT_REWRITE_HEADER = 14; // Zmiana
																// nagłówka
																// niedozwolona
	public static final int OFP_ERR_INVALID_ADT_TEXT = 15; // Błąd tekstu
															// paragonu
	public static final int OFP_ERR_INVALID_PLU_NAME = 16; // Błąd nazwy towaru
	public static final int OFP_ERR_INVALID_QUANTITY = 17; // Błąd ilości towaru
	public static final int OFP_ERR_INVALID_PLU_TAX = 18; // Błąd stawki PTU
															// towaru
	public static final int OFP_ERR_INVALID_PLU_PRICE = 19; // Błąd ceny towaru
	public static final int OFP_ERR_INVALID_PLU_VALUE = 20; // Błąd wartości
															// towaru
	public static final int OFP_ERR_RECEIPT_NOT_OPEN = 21; // Wyłączony tryb
															// transakcji
	public static final int OFP_ERR_STORNO_FAILURE = 22; // Błąd operacji STORNO
	public static final int OFP_ERR_INVALID_RCP_LINE_COUNT = 23; // Błąd liczby
																	// linii
																	// paragonu
	public static final int OFP_ERR_PRINT_BUFFER_OVERFLOW = 24; // Przepełnienie
																	// bufora
																	// wydruku
	public static final int OFP_ERR_INVALID_CASHIER_OR_TEXT = 25; // Błąd danych
																	// kasjera
																	// lub
																	// tekstu
	public static final int OFP_ERR_INVALID_PAID_AMOUNT = 26; // Błąd kwoty
																// WPŁATA
	public static final int OFP_ERR_INVALID_TOTAL_AMOUNT = 27; // Błąd kwoty
																// SUMA lub
																// RABAT
	public static final int OFP_ERR_SALE_TOTAL_OVERFLOW = 28; // Przepełnienie
																// totalizera
	public static final int OFP_ERR_NO_RCP_TO_CLOSE = 29; // Brak paragonu do
															// zakończenia
	public static final int OFP_ERR_INVALID_PAID_AMOUNT2 = 30; // Błąd kwoty
																// WPŁATA
	public static final int OFP_ERR_CASH_OVERFLOW = 31; // Przepełnienie stanu
														// gotówki
	public static final int OFP_ERR_NEGATIVE_CASH_IS_ZERO = 32; // Ujemny stan
																// kasy
																// wyzerowany
	public static final int OFP_ERR_INVALID_CASHIER_SHIFT = 33; // Błąd tekstu
																// zmiany
																// kasjera
	public static final int OFP_ERR_INVALID_AMOUNT_OR_TEXT = 34; // Błąd kwoty
																	// lub
																	// tekstu
	public static final int OFP_ERR_ZERO_SALE_TOTALS = 35; // Sprzedaż zerowa
	public static final int OFP_ERR_RECORD_ALREADY_EXISTS = 36; // Istnieje
																// zapis o tej
																// dacie
	public static final int OFP_ERR_USER_CANCEL = 37; // Operacja anulowana
	public static final int OFP_ERR_INVALID_NAME = 38; // Błąd nazwy
	public static final int OFP_ERR_INVALID_VAT_SYMBOL = 39; // Błąd symbolu
																// PTU
	public static final int OFP_ERR_NO_HEADER = 40; // Błąd nagłówka
	public static final int OFP_ERR_INVALID_CASHDESK_NO = 41; // Błąd numeru
																// kasy
	public static final int OFP_ERR_INVALID_CASHIER_NO = 42; // Błąd numeru
																// kasjera
	public static final int OFP_ERR_INVALID_RCP_NO = 43; // Błąd numeru
															// pararagonu
	public static final int OFP_ERR_INVALID_CLIENT = 44; // Błąd pola Kontrahent
	public static final int OFP_ERR_INVALID_TERMINAL = 45; // Błąd pola Terminal
	public static final int OFP_ERR_INVALID_CARD_NAME = 46; // Błąd pola Nazwa
															// Karty
	public static final int OFP_ERR_INVALID_CARD_NO = 47; // Błąd pola Numer
															// karty
	public static final int OFP_ERR_INVALID_CARD_MONTH = 48; // Błąd pola Data
																// miesiąc
	public static final int OFP_ERR_INVALID_CARD_YEAR = 49; // Błąd pola Data
															// rok
	public static final int OFP_ERR_INVALID_AUTH_CODE = 50; // Błąd pola Kod
															// Autoryzacji
	public static final int OFP_ERR_INVALID_AMOUNT = 51; // Błąd pola Kwota
	/**
	 * Codes 52 to 57 and 59 to 81 have no constant and no map entry, so getMessage returns them as
	 * the bare number. The name keeps its OFPP spelling, and the map key uses the same name.
	 */
	public static final int OFPP_ERR_OFFLINE_FULL = 58; // Bufor offline pełny
	public static final int OFP_ERR_COMMAND_NOT_ALLOWED = 82; // Niedozwolony
																// rozkaz
	public static final int OFP_ERR_INCORRECT_DEPOSIT_VALUE = 83; // Zła wartość
																	// kaucji
	public static final int OFP_ERR_INSCRIPTIONS_MAX_COUNT_EXCEEDED = 84; // Przekroczona
																			// liczba
																			// wysłanych
																			// napisów
	public static final int OFP_ERR_INVALID_CMD_FOR_INVOICE = 99; // Niedozwolony
																	// rozkaz

	public static final int OFP_ERR_INIT_FAILURE = 1000; // Błąd inicjalizacji
	/**
	 * The second block runs from 1000 to 1143. Two of its codes, 1121 and 1122, are the only
	 * declared constants without a map entry.
	 */
	public static final int OFP_ERR_RAM_CORUPTED = 1001; // Błąd pamięci RAM
	public static final int OFP_ERR_RCP_ALREADY_OPEN = 1002; // Paragon już
																// rozpoczęty
	public static final int OFP_ERR_NO_TAX_ID = 1003; // Brak numeru NIP
	public static final int OFP_ERR_INVALID_DISCOUNT = 1004; // Błąd rabatu
	public static final int OFP_ERR_INVALID_DATA = 1005; // Błąd danych
	public static final int OFP_ERR_NON_FISCAL_MODE = 1006; // Tryb niefiskalny
	public static final int OFP_ERR_NO_TAX_RATES = 1007; // Brak zaprogramowanych
															// stawek
	public static final int OFP_ERR_FISC_MEM_FULL = 1008; // Koniec pamięci
															// fiskalnej
	public static final int OFP_ERR_INVALID_RAM_CRC = 1009; // Błąd pamięci RAM
	public static final int OFP_ERR_INVALID_DB_CRC = 1010; // Błąd bazy PLU
	public static final int OFP_ERR_INVALID_HEADER_CRC = 1011; // Błąd nagłówka
	public static final int OFP_ERR_INVALID_CASHIER_CRC = 1012; // Błąd danych
																// kasjera
	public static final int OFP_ERR_INVALID_CASH_CRC = 1013; // Błąd stanu kasy
	public static final int OFP_ERR_UPDATE_FAILED = 1014; // Błąd aktualizacji
															// danych
	public static final int OFP_ERR_NO_UID = 1015; // Brak numeru unikatowego
	public static final int OFP_ERR_NO_FMEM = 1016; // Brak pamięci fiskalnej
	public static final int OFP_ERR_NO_PRINTER = 1017; // Brak drukarki
	public static final int OFP_ERR_NO_DISPLAY = 1018; // Brak wyświetlacza
														// klienta
	public static final int OFP_ERR_FMEM_CHANGE = 1019; // Zmiana pamięci
														// fiskalnej
	public static final int OFP_ERR_IDENTICAL_TAX_RATES = 1020; // Stawki PTU
																// już
																// zaprogramowane
	public static final int OFP_ERR_READ_ONLY_MODE = 1021; // Tryb TYLKO ODCZYT
	public static final int OFP_ERR_UNKNOWN_CMD = 1022; // Nieznany rozkaz
	public static final int OFP_ERR_INVALID_CMD = 1023; // Błąd danych rozkazu
	public static final int OFP_ERR_INVALID_REP_RANGE = 1024; // Błąd zakresu
																// raportu
	public static final int OFP_ERR_NO_REP_DATA_IN_RANGE = 1025; // Brak danych w
																	// tym
																	// zakresie
	public static final int OFP_ERR_COMM_OVERFLOW = 1026; // Przepełniony bufor
															// komunikacji
	public static final int OFP_ERR_FISCAL_MODE_NOT_CLOSED = 1027; // Tryb
																	// fiskalny
																	// niezakończony
	public static final int OFP_ERR_FMEM_CORRUPTED = 1028; // Błąd danych w
															// pamięci fiskalnej
	public static final int OFP_ERR_FMEM_LIMIT_OVERFLOW = 1029; // Przekroczony
																// limit pamięci
																// fiskalnej
	public static final int OFP_ERR_FMEM_MAP_CORRUPTED = 1030; // Błąd mapy
																// pamięci
																// fiskalnej
	public static final int OFP_ERR_INVALID_CMD_MODE = 1031; // Rozkaz zakazany w
																// tym trybie
	public static final int OFP_ERR_INVALID_FRAME_PTR = 1032; // Błąd transmisji
	public static final int OFP_ERR_FMEM_BUS_ERROR = 1033; // Błąd magistrali
															// pamięci
															// fiskalnej
	public static final int OFP_ERR_PRINTER_IS_BUSY = 1034; // Drukarka jest
															// zajęta
	public static final int OFP_ERR_INVALID_GRAPHIC_LOGO_CRC = 1035; // Błąd loga
																		// graficznego
	public static final int OFP_ERR_INVALID_GRAPHIC_LOGO = 1036; // Błąd
																	// nieprawidłowe
																	// logo
																	// graficzne
	public static final int OFP_ERR_NO_PAPER = 1037; // Brak papieru
	public static final int OFP_ERR_SAVE_ECOPY = 1038; // Błąd zapisu kopii
														// elektronicznej
	public static final int OFP_ERR_INIT_SDCARD = 1039; // Błąd instalacji karty
														// pamięci
	public static final int OFP_ERR_SDCARD_CLOSED = 1040; // Karta pamięci
															// została zamknięta
	public static final int OFP_ERR_VERIFY_ECOPY = 1041; // Błąd weryfikacji
															// kopii
															// elektronicznej
	public static final int OFP_ERR_ECOPY_CACHE_FULL = 1042; // Pamięć
																// podręczna
																// pełna
	public static final int OFP_ERR_ECOPY_WAITING_TO_SAVE = 1043; // Nie zapisano
																	// kopii
																	// elektronicznej
	public static final int OFP_ERR_ECOPY_PRINTOUTS = 1044; // Błąd wydruku z
															// kopii
															// elektronicznej
	public static final int OFP_ERR_ECOPY_NOCARD = 1045; // Brak karty pamięci
															// lub nie
															// zainicjowana
	public static final int OFP_ERR_ECOPY_NODATA = 1046; // Brak danych
	public static final int OFP_ERR_ECOPY_CARD_NOREADY = 1047; // Karta
																// niegotowa
	public static final int OFP_ERR_ECOPY_CANT_CLOSE = 1048; // Błąd zamykania
																// karty
	public static final int OFP_ERR_ECOPY_CANT_OPEN = 1049; // Błąd otwierania
															// karty
	public static final int OFP_ERR_IDTXT = 1050; // Błąd pliku id.txt
	public static final int OFP_ERR_NOTXT = 1051; // Błąd pliku no.txt
	public static final int OFP_ERR_ECOPY_FILESDB_LOAD = 1052; // Błąd
																// odtwarzania
																// bazy plików
	public static final int OFP_ERR_CARD_PASSWORD = 1053; // Błąd hasła karty
															// pamięci
	public static final int OFP_ERR_PERMISSION_DENIED = 1054; // Brak dostępu
	public static final int OFP_ERR_INVALID_ECOPY_CACHE_CRC = 1055; // Błąd
																	// Pamięci
																	// Podręcznej
	public static final int OFP_ERR_INVALID_ECOPY_CACHE_DATA_CRC = 1056; // Błąd
																			// Pamięci
																			// Podręcznej
	public static final int OFP_ERR_INVALID_ECOPY_CARDSDB_CRC = 1057; // Błąd
																		// bazy
																		// kart
																		// Kopii
																		// El.
	public static final int OFP_ERR_INVALID_ECOPY_FILESDB_CRC = 1058; // Błąd
																		// bazy
																		// plików
																		// Kopii
																		// El.
	public static final int OFP_ERR_VERIFY_ECOPY_CARD_TO_CLOSE = 1059; // Błąd
																		// weryfikacji
																		// kopii
																		// elektron.
	public static final int OFP_ERR_VERIFY_ECOPY_FOR_OTHER_CARD = 1060; // Błąd
																			// weryfikacji
																			// kopii
																			// elektron.
	public static final int OFP_ERR_VERIFY_ECOPY_FORMAT_ERROR = 1061; // Błąd
																		// formatowania
																		// karty
																		// pamięci
	public static final int OFP_ERR_VERIFY_ECOPY_USD_IO_ERROR = 1062; // Błąd
																		// dostępu
																		// do
																		// wewnętrznej
																		// karty
																		// pamięci
	public static final int OFP_ERR_VERIFY_ECOPY_BACKUP_LINE_ERROR = 1063; // Błąd
																			// linii
																			// wewnętrznej
																			// kopii
																			// elektron.
	public static final int OFP_ERR_VERIFY_ECOPY_BACKUP_VERYF_ERROR = 1064; // Błąd
																			// weryfikacji
																			// wewewnętrznaj
																			// kopii
																			// elektronicznej
	public static final int OFP_ERR_ECOPY_NO_CURRENT_CARD = 1065; // Brak bieżącej
																	// karty
																	// pamięci
	public static final int OFP_ERR_INVALID_ECOPY_BACKUP_CRC = 1066; // Błąd stanu
																		// kopii
																		// zapasowej
	public static final int OFP_ERR_INVALID_ECOPY_BACKUP_SIGN = 1067; // Błąd podpisu
																		// kopii
																		// zapasowej
	public static final int OFP_ERR_INVALID_SAVE_VERYFICATION_CRC = 1068; // Błąd
																			// danych
																			// weryfikacji
																			// zapisu
	public static final int OFP_ERR_INVALID_SAVE_VERYFICATION = 1069; // Błąd
																		// weryfikacji
																		// zapisu
	public static final int OFP_ERR_INVALID_GFX_HEADER_CRC = 1070; // Błąd
																	// nagłówka
																	// graficznego
																	// wydruku
	public static final int OFP_ERR_UNFINISHED_MONTH = 1071; // Niezakończony
																// miesiąc
	public static final int OFP_ERR_DATA_FROM_UNSUPORTED_DEVICE = 1072; // Dane z
																		// nieobsługiwanego
																		// urządzenia
	public static final int OFP_ERR_INVALID_PRN_IMAGE_CRC = 1073; // Błąd grafik
																	// wydruku
	public static final int OFP_ERR_INVALID_PRN_IMAGE_HEADER = 1074; // Błąd
																		// nieprawidłowa
																		// grafika
																		// wydruku
	public static final int OFP_ERR_INVALID_IMAGE = 1075; // Błąd nieprawidłowa
															// grafika
	public static final int OFP_ERR_CANNOT_REWRITE_IMAGE = 1076; // Błąd grafika
																	// już
																	// zaprogramowana
	public static final int OFP_ERR_EMPTY_ECOPY_CACHE_REQUIRED = 1077; // Pamięć
																		// podręczna
																		// musi
																		// być
																		// pusta
	public static final int OFP_ERR_SQL_TRANSACTION = 1078; // Błąd transakcji
															// SQL
	public static final int OFP_ERR_ANIMATION_FOLDER_FULL = 1079; // Pamięć na
																	// reklamy
																	// pełna
	public static final int OFP_ERR_ANIMATION_LIST_FULL = 1080; // Lista reklam
																// pełną
	public static final int OFP_ERR_ANIMATION_ECOPY_SAVE = 1081; // Błąd zapisu
																	// kopii
																	// elektronicznej
																	// danych
																	// animacji
	public static final int OFP_ERR_PLU_DB = 1082; // Błąd bazy PLU
	public static final int OFP_ERR_ANIMATION_FILE_IN_USE = 1083; // Reklama w
																	// użyciu
	public static final int OFP_ERR_APP_VERSION_FORBIDEN = 1084; // Niedozwolona
																	// wersja
																	// programu
	public static final int OFP_ERR_DATE_TIME_INCONSISTENCY = 1085; // Niezgodność
																		// daty/czasu
																		// z
																		// ostatnim
																		// zapisem
																		// w
																		// p.f.
	public static final int OFP_ERR_PRINTOUT_HANDLING_ERROR = 1086; // obsługi
																	// wydruku
	public static final int OFP_ERR_PM_CRC_ERROR = 1087; // stanu pamięci
															// chronionej
	public static final int OFP_ERR_PM_DISCONNECTED = 1088; // Brak pamięci
															// chronionej
	public static final int OFP_ERR_PM_STATE = 1089; // pamięci chronionej
	public static final int OFP_ERR_PM_TMP_FILE_FULL = 1090; // Brak miejsca w
																// pliku
																// wymiany
	public static final int OFP_ERR_CONTENT_INDEX_DB = 1091; // bazy spisu treści
	public static final int OFP_ERR_NO_RCP_ITEMS = 1092; // Brak pozycji na
															// paragonie
	public static final int OFP_ERR_ONL_PROC_STATE_CRC = 1093; // stanu statusu
																// procesów
	public static final int OFP_ERR_SCHEDULER_CONFIG_CRC = 1094; // konfiguracji
																	// harmonogramów
	public static final int OFP_ERR_FISCALIZATION = 1095; // fiskalizacji
	public static final int OFP_ERR_TPMCONNECTION = 1096; // połączenia z TPM
	public static final int OFP_ERR_INVALID_DNS = 1097; // serwera DNS
	public static final int OFP_ERR_NO_BUYER_TAX_ID = 1098; // Brak/błędny numer
															// NIP nabywcy
	public static final int OFP_ERR_PM_SAVE = 1099; // zapisu pamięci chronionej
	/**
	 * Declared before 1100 and 1101, so declaration order is not numeric order. Lookup depends
	 * only on the values, and new codes can go anywhere as long as their values stay unique.
	 */
	public static final int OFP_ERR_PM_ACCESS_ERROR = 1102; // dostępu do pamięci
															// chronionej
	public static final int OFP_ERR_SALE_LOCK = 1100; // Blokada sprzedaży
	public static final int OFP_ERR_NO_BUYER_INFO = 1101; // Brak danych nabywcy
	public static final int OFP_ERR_TPM_CERTS = 1103; // Brak certyfikatów w MK
	public static final int OFP_ERR_NO_BUYER_NAME = 1104; // Brak nazwy nabywcy
	public static final int OFP_ERR_APP_CRC_VERIFY = 1105; // Błędna suma
															// kontrolna
															// programu
	public static final int OFP_ERR_NO_UPD_TO_DOWNLOAD = 1106; // Brak
																// aktualizacji
																// do pobrania
	public static final int OFP_ERR_NO_UPD_TO_INSTALL = 1107; // Brak
																// aktualizacji
																// do zainstalowania
	public static final int OFP_ERR_NO_POWER = 1108; // Brak podłączonego zasilania
	public static final int OFP_ERR_INVALID_IV_NO = 1109; // numeru faktury
	public static final int OFP_ERR_CERTS_WRITE = 1110; // zapisu certyfikatów
	public static final int OFP_ERR_RAM_RESETS_COUNT_LIMIT_ACHIVED = 1111; // Osiągnięto
																			// limit
																			// zerowań
																			// RAM
	public static final int OFP_ERR_FISCALISATION_PROCESS_CLOSED = 1112; // Proces
																			// fiskalizacji
																			// zakończony
	public static final int OFP_ERR_FISCALISATION_PROCESS_OPEN = 1113; // Proces
																		// fiskalizacji
																		// niezakończony
	public static final int OFP_ERR_FISCAL_MEMORY_WRITE_ERROR = 1114; // zapisu do
																		// pamięci
																		// fiskalnej
	public static final int OFP_ERR_MARKUP_FORBIDDEN = 1115; // Narzut zabroniony
	public static final int OFP_ERR_NO_DAILY_REPORT = 1116; // Wykonaj zaległy
															// raport dobowy
	public static final int OFP_ERR_DISCOUNT_MARKUP_FORBIDDEN = 1117; // Obniżka/Narzut
																		// zabronion(a/y)
	public static final int OFP_ERR_TICKET_ITEMS_MAX_COUNT_EXCEEDED = 1118; // Osiągnięto
																				// maks.
																				// liczbę
																				// pozycji
																				// biletowych
	public static final int OFP_ERR_PM_PRINTOUT_IS_OPEN = 1119; // Wydruk z
																// pamięci
																// chronionej
																// jest otwarty
	public static final int OFP_ERR_PM_PRINTOUT_IS_CLOSED = 1120; // Wydruk z
																	// pamięci
																	// chronionej
																	// nie jest
																	// otwarty
	public static final int OFP_ERR_CASHIER_LOG_IN_REQUIRED = 1121; // Operacja
																	// wymaga
																	// aby kasjer
																	// był
																	// zalogowany
	public static final int OFP_ERR_OPERATION_FORBIDDEN = 1122; // Operacja
																// zabroniona
	public static final int OFP_ERR_LOGIN = 1123; // logowania
	public static final int OFP_ERR_MAX_ITEMS_COUNT = 1124; // Maksymalna liczba
																// pozycji
	public static final int OFP_ERR_ADMINISTRATOR_RIGHTS_REQUIRED = 1125; // Operacja
																			// wymaga
																			// zalogowanego
																			// administratora
	public static final int OFP_ERR_OPERATION_FAILED = 1126; // Operacja nieudana
	public static final int OFP_ERR_DB_CORRUPTED = 1127; // Uszkodzona baza danych
	public static final int OFP_ERR_SHARED_KEY_IS_NOT_VALID = 1128; // Klucz
																	// współdzielony
																	// jest
																	// nieaktualny
	public static final int OFP_ERR_CRYPTO_MODULE = 1129; // Błąd modułu
															// kryptoraficznego
	public static final int OFP_ERR_DB_INTEGRITY = 1130; // spójności bazy danych
	public static final int OFP_ERR_LACK_OF_SHARED_KEYS = 1131; // Brak kluczy
																// współdzielonych
	public static final int OFP_ERR_CERTS_DIFFERENT_UID = 1132; // Niezgodny numer
																// unikatowy w
																// certyfikacie
																// kasy
	public static final int OFP_ERR_CERTS_DIFFERENT_NIP = 1133; // Niezgodny NIP w
																// certyfikacie
																// kasy
	public static final int OFP_ERR_CERTS_OUT_OF_DATE = 1134; // Nieważny certyfikat
																// kasy
	public static final int OFP_ERR_CONTINOUS_DATA_ERR = 1135; // ciągłości danych
	public static final int OFP_ERR_CONTINOUS_DATA_CHECK_ERR = 1136; // sprawdzenia
																		// ciągłości
																		// danych
	public static final int OFP_ERR_SEND_LOGS = 1137; // wysyłania logów
	public static final int OFP_ERR_CONNECTION = 1138; // połączenia
	public static final int OFP_ERR_STORAGE_FULL = 1139; // Brak miejsca na dane
	public static final int OFP_ERR_CASHBACK_FAILED = 1140; // Za mało gotówki w
															// kasie
	public static final int OFP_ERR_FORBIDDEN_PAYMENT = 1141; // Płatność
																// zabroniona
	public static final int OFP_ERR_FORBIDDEN_DISCOUNT = 1142; // Narzut/Obniżka
																// zabronion(y/a)
	public static final int OFP_ERR_READ_ONLY_NEED_CONFIRM = 1143; // Zakończenie
																	// trybu
																	// potwierdzane
																	// z serwisu

	public static final int OFP_ERR_BACKUP_CONTENT_INDEX_DB = 1500; // bazy zapasowej
																	// spisu treści
	public static final int OFP_ERR_PM_FULL = 1501; // pamięć chroniona pełna
	public static final int OFP_ERR_PM_VERIFY = 1502; // weryfikacji pamięci
														// chronionej
	public static final int OFP_ERR_EPAR_SERVADDR_PROGRAMM_NOT_ALLOWED = 1503; // Zmiana
																				// adresu
																				// serwera
																				// zablokowana
	public static final int OFP_ERR_ERECEIPT_NOT_ACTIVE = 1504; // Obsługa
																// eDokumentów
																// nie jest
																// aktywna
	public static final int OFP_ERR_NON_FISCAL_DEVICE = 1519; // Urządzenie w
																// trybie
																// niefiskalnym
	public static final int OFP_ERR_PHARMACY_HANDLING_DISABLED = 1517; // Funkcje
																		// apteczne
																		// zablokowane
	public static final int OFP_ERR_USHERETTE_HANDLING_DISABLED = 1518; // Funkcje
																		// biletowe
																		// zablokowane
	public static final int OFP_ERR_REDUCTION = 1514; // ulgi
	public static final int OFP_ERR_REFUND_PROHIBITED = 1515; // Refundacja
																// zabroniona
	public static final int OFP_ERR_INVOICE_ALREADY_OPEN = 1516; // Faktura już
																	// rozpoczęta
	public static final int OFP_ERR_LACK_OF_DAILY_REPORT = 1520; // Brak raportu
																	// dobowego
	public static final int OFP_ERR_MF_ID_LEN_INCORRECT = 1521; // Długość ID
																// transakcji
																// niepoprawna
	public static final int OFP_ERR_MF_ID_NOT_DIGIT = 1522; // ID transakcji nie
															// jest liczbą
	public static final int OFP_ERR_MF_ID_CHECKSUM_ERROR = 1523; // Błędna suma
																	// kontrolna
																	// ID
																	// transakcji
	public static final int OFP_ERR_ERECEIPT_NOT_FOUND = 1524; // Nie znaleziono
																// dokumentu
	public static final int OFP_ERR_ERECEIPT_DEL_ERROR = 1525; // Usuwanie nie
																// powiodło się
	public static final int OFP_ERR_ERECEIPT_DOC_TYPE_NOT_ALLOWED = 1526; // Nieobsługiwany
																			// typ
																			// eDokumentu
	public static final int OFP_ERR_ECREFT_TRANSACTION_OPEN = 1527; // Transakcja
																	// EFT
																	// rozpoczęta
	public static final int OFP_ERR_NOVIAPI_ACTIVE_PC_SALE_DISABLED = 1528; // Aktywne
																			// NoviApi,
																			// sprzedaż
																			// PC
																			// zablokowana
	public static final int OFP_ERR_HIGH_TEMPERATURE = 1512; // Zbyt wysoka
																// temperatura
	public static final int OFP_ERR_VOLTAGE_INCORRECT = 1510; // Nieprawidłowe
																// napięcie
																// drukarki
	public static final int OFP_ERR_CONNECTION_INCORRECT = 1511; // Nieprawidłowe
																	// podłączenie
																	// drukarki
	public static final int OFP_ERR_ADDITIONAL_LINES_LENGTH = 1513; // Zbyt długi
																	// tekst linii
																	// dodatkowych
	public static final int OFP_ERR_INVALID_DATE_TIME = 1509; // Nieprawidłowa
																// data/czas
	public static final int OFP_ERR_UNKNOWN_CURRENCY_COURSE = 1506; // Nieznany
																	// kurs waluty
	public static final int OFP_ERR_LACK_OF_VEHICLE_NO = 1507; // Brak nr
																// rejestracyjnego
																// auta
	public static final int OFP_ERR_INVALID_BUS_STOP_NAME = 1508; // Nieprawidłowa
																	// nazwa
																	// przystanku
	public static final int OFP_ERR_FM_APP_CRC_VERIFY = 1505; // Błędna suma
																// kontrolna
																// programu PF
	public static final int OFP_ERR_INVALID_TAX_RATE_VALUE = 1532; // Nieprawidłowa
																	// wartość
																	// stawki
																	// PTU
	public static final int OFP_ERR_CMD_NOT_ALLOWED_IN_PRN_LOCK_MODE = 1531; // Rozkaz
																				// zakazany
																				// w
																				// trybie
																				// blokady
																				// drukarki
	public static final int OFP_ERR_INVALID_CHARACTER = 1530; // Niedozwolony znak
	/**
	 * The 1500 block is declared out of order but covers 1500 to 1532 without gaps. Every one of
	 * those codes has a map entry further down.
	 */
	public static final int OFP_ERR_INVALID_BAR_OR_QR_CODE = 1529; // Nieprawidłowe
																	// dane kodu
																	// kreskowego
																	// lub QR

	public static final int OFP_ERR_DATA = 9995; // Błąd danych
	public static final int OFP_ERR_ABORT = 9996; // Operacja anulowana
	public static final int OFP_ERR_IO = 9997; // Błąd I/O
	public static final int OFP_ERR_COMMUNICATION = 9998; // Błąd komunikacji
	public static final int OFP_ERR_FATAL = 9999; // Błąd krytyczny

	/**
	 * Fixed so the serialized form stays readable across builds. Changing it, or the type of
	 * errorCode, breaks reading of instances serialized earlier. MessagesMap is static and is not
	 * written with an exception.
	 */
	private static final long serialVersionUID = 34564637L;

	/**
	 * Message table keyed by the int constants above, filled once by an instance initializer on an
	 * anonymous HashMap subclass when this class is initialised, so it is complete before any
	 * constructor runs. Keys must stay distinct: a second put with the same value silently
	 * replaces the earlier text. The order of the puts has no effect on lookups. The field is
	 * package-visible and mutable. getMessage reads it on every call, so a later put changes the
	 * text of exceptions already thrown, too.
	 */
	final static Map<Integer, String> MessagesMap = new HashMap<Integer, String>() {
		{
			put(OFP_ERR_CLOCK_NOT_SET, "Niezaprogramowany zegar");
			put(OFP_ERR_INVALID_CRC, "Błąd transmisji");
			put(OFP_ERR_INVALID_PARAM_COUNT, "Błąd ilości parametrów");
			put(OFP_ERR_INVALID_PARAM, "Błąd parametru");
			put(OFP_ERR_CLOCK_FAILURE, "Błąd zegara");
			put(OFP_ERR_FMEM_FAILURE, "Błąd modułu fiskalnego");
			put(OFP_ERR_INVALID_DATE, "Błąd daty");
			put(OFP_ERR_SALE_MUST_BE_REGISTERED, "Sprzedaż musi być zerowa");
			put(OFP_ERR_IO_FAILURE, "Błąd operacji I/O");
			put(OFP_ERR_DATE_OUT_OF_RANGE, "Niedozwolona zmiana czasu");
			put(OFP_ERR_INVALID_TAX_COUNT, "Zła ilość stawek PTU");
			put(OFP_ERR_INVALID_HEADER, "Błąd nagłówka");
			put(OFP_ERR_CANNOT_REFISCALIZE, "Refiskalizacja niedozwolona");
			put(OFP_ERR_CANNOT_REWRITE_HEADER, "Zmiana nagłówka niedozwolona");
			put(OFP_ERR_INVALID_ADT_TEXT, "Błąd tekstu paragonu");
			put(OFP_ERR_INVALID_PLU_NAME, "Błąd nazwy towaru");
			put(OFP_ERR_INVALID_QUANTITY, "Błąd ilości towaru");
			put(OFP_ERR_INVALID_PLU_TAX, "Błąd stawki PTU towaru");
			put(OFP_ERR_INVALID_PLU_PRICE, "Błąd ceny towaru");
			put(OFP_ERR_INVALID_PLU_VALUE, "Błąd wartości towaru");
			put(OFP_ERR_RECEIPT_NOT_OPEN, "Wyłączony tryb transakcji");
			put(OFP_ERR_STORNO_FAILURE, "Błąd operacji STORNO");
			put(OFP_ERR_INVALID_RCP_LINE_COUNT, "Błąd liczby linii paragonu");
			put(OFP_ERR_PRINT_BUFFER_OVERFLOW, "Przepełnienie "
					+ "bufora wydruku");
			put(OFP_ERR_INVALID_CASHIER_OR_TEXT, "Błąd danych kasjera lub tekstu");
			put(OFP_ERR_INVALID_PAID_AMOUNT, "Błąd kwoty WPŁATA");
			put(OFP_ERR_INVALID_TOTAL_AMOUNT, "Błąd kwoty SUMA lub RABAT");
			put(OFP_ERR_SALE_TOTAL_OVERFLOW, "Przepełnienie totalizera");
			put(OFP_ERR_NO_RCP_TO_CLOSE, "Brak paragonu do zakończenia");
			// Same text as code 26, so the number in getMessage is the only way to tell these two
			// apart.
			put(OFP_ERR_INVALID_PAID_AMOUNT2, "Błąd kwoty WPŁATA");
			put(OFP_ERR_CASH_OVERFLOW, "Przepełnienie stanu gotówki");
			put(OFP_ERR_NEGATIVE_CASH_IS_ZERO, "Ujemny stan kasy wyzerowany");
			put(OFP_ERR_INVALID_CASHIER_SHIFT, "Błąd tekstu zmiany kasjera");
			put(OFP_ERR_INVALID_AMOUNT_OR_TEXT, "Błąd kwoty lub tekstu");
			put(OFP_ERR_ZERO_SALE_TOTALS, "Sprzedaż zerowa");
			put(OFP_ERR_RECORD_ALREADY_EXISTS, "Istnieje zapis o tej dacie");
			put(OFP_ERR_USER_CANCEL, "Operacja anulowana");
			put(OFP_ERR_INVALID_NAME, "Błąd nazwy");
			put(OFP_ERR_INVALID_VAT_SYMBOL, "Błąd symbolu PTU");
			put(OFP_ERR_NO_HEADER, "Błąd nagłówka");
			put(OFP_ERR_INVALID_CASHDESK_NO, "Błąd numeru kasy");
			put(OFP_ERR_INVALID_CASHIER_NO, "Błąd numeru kasjera");
			put(OFP_ERR_INVALID_RCP_NO, "Błąd numeru pararagonu");
			put(OFP_ERR_INVALID_CLIENT, "Błąd pola Kontrahent");
			put(OFP_ERR_INVALID_TERMINAL, "Błąd pola Terminal");
			put(OFP_ERR_INVALID_CARD_NAME, "Błąd pola Nazwa Karty");
			put(OFP_ERR_INVALID_CARD_NO, "Błąd pola Numer karty");
			put(OFP_ERR_INVALID_CARD_MONTH, "Błąd pola Data miesiąc");
			put(OFP_ERR_INVALID_CARD_YEAR, "Błąd pola Data rok");
			put(OFP_ERR_INVALID_AUTH_CODE, "Błąd pola Kod Autoryzacji");
			put(OFP_ERR_INVALID_AMOUNT, "Błąd pola Kwota");
			put(OFPP_ERR_OFFLINE_FULL, "Bufor offline pełny");
			put(OFP_ERR_COMMAND_NOT_ALLOWED, "Niedozwolony rozkaz");
			put(OFP_ERR_INCORRECT_DEPOSIT_VALUE, "Zła wartość kaucji");
			put(OFP_ERR_INSCRIPTIONS_MAX_COUNT_EXCEEDED,
					"Przekroczona liczba wysłanych napisów");
			put(OFP_ERR_INVALID_CMD_FOR_INVOICE, "Niedozwolony rozkaz");
			put(OFP_ERR_INIT_FAILURE, "Błąd inicjalizacji");
			put(OFP_ERR_RAM_CORUPTED, "Błąd pamięci RAM");
			put(OFP_ERR_RCP_ALREADY_OPEN, "Paragon już rozpoczęty");
			put(OFP_ERR_NO_TAX_ID, "Brak numeru NIP");
			put(OFP_ERR_INVALID_DISCOUNT, "Błąd rabatu");
			put(OFP_ERR_INVALID_DATA, "Błąd danych");
			put(OFP_ERR_NON_FISCAL_MODE, "Tryb niefiskalny");
			put(OFP_ERR_NO_TAX_RATES, "Brak zaprogramowanych stawek");
			put(OFP_ERR_FISC_MEM_FULL, "Koniec pamięci fiskalnej");
			put(OFP_ERR_INVALID_RAM_CRC, "Błąd pamięci RAM");
			put(OFP_ERR_INVALID_DB_CRC, "Błąd bazy PLU");
			put(OFP_ERR_INVALID_HEADER_CRC, "Błąd nagłówka");
			put(OFP_ERR_INVALID_CASHIER_CRC, "Błąd danych kasjera");
			put(OFP_ERR_INVALID_CASH_CRC, "Błąd stanu kasy");
			put(OFP_ERR_UPDATE_FAILED, "Błąd aktualizacji danych");
			put(OFP_ERR_NO_UID, "Brak numeru unikatowego");
			put(OFP_ERR_NO_FMEM, "Brak pamięci fiskalnej");
			put(OFP_ERR_NO_PRINTER, "Brak drukarki");
			put(OFP_ERR_NO_DISPLAY, "Brak wyświetlacza klienta");
			put(OFP_ERR_FMEM_CHANGE, "Zmiana pamięci fiskalnej");
			put(OFP_ERR_IDENTICAL_TAX_RATES, "Stawki PTU już zaprogramowane");
			put(OFP_ERR_READ_ONLY_MODE, "Tryb TYLKO ODCZYT");
			put(OFP_ERR_UNKNOWN_CMD, "Nieznany rozkaz");
			put(OFP_ERR_INVALID_CMD, "Błąd danych rozkazu");
			put(OFP_ERR_INVALID_REP_RANGE, "Błąd zakresu raportu");
			put(OFP_ERR_NO_REP_DATA_IN_RANGE, "Brak danych w tym zakresie");
			put(OFP_ERR_COMM_OVERFLOW, "Przepełniony bufor komunikacji");
			put(OFP_ERR_FISCAL_MODE_NOT_CLOSED, "Tryb fiskalny niezakończony");
			put(OFP_ERR_FMEM_CORRUPTED, "Błąd danych w pamięci fiskalnej");
			put(OFP_ERR_FMEM_LIMIT_OVERFLOW,
					"Przekroczony limit pamięci fiskalnej");
			put(OFP_ERR_FMEM_MAP_CORRUPTED, "Błąd mapy pamięci fiskalnej");
			put(OFP_ERR_INVALID_CMD_MODE, "Rozkaz zakazany w tym trybie");
			// Same text as code 2; 1009 likewise repeats 1001's text, and 1011 repeats 12's. Match
			// on the code, never on the message.
			put(OFP_ERR_INVALID_FRAME_PTR, "Błąd transmisji");
			put(OFP_ERR_FMEM_BUS_ERROR, "Błąd magistrali pamięci fiskalnej");
			put(OFP_ERR_PRINTER_IS_BUSY, "Drukarka jest zajęta");
			put(OFP_ERR_INVALID_GRAPHIC_LOGO_CRC, "Błąd loga graficznego");
			put(OFP_ERR_INVALID_GRAPHIC_LOGO, "Błąd nieprawidłowe logo graficzne");
			put(OFP_ERR_NO_PAPER, "Brak papieru");
			put(OFP_ERR_SAVE_ECOPY, "Błąd zapisu kopii elektronicznej");
			put(OFP_ERR_INIT_SDCARD, "Błąd instalacji karty pamięci");
			put(OFP_ERR_SDCARD_CLOSED, "Karta pamięci została zamknięta");
			put(OFP_ERR_VERIFY_ECOPY, "Błąd weryfikacji kopii elektronicznej");
			put(OFP_ERR_ECOPY_CACHE_FULL, "Pamięć podręczna pełna");
			put(OFP_ERR_ECOPY_WAITING_TO_SAVE, "Nie zapisano kopii elektronicznej");
			put(OFP_ERR_ECOPY_PRINTOUTS, "Błąd wydruku z kopii elektronicznej");
			put(OFP_ERR_ECOPY_NOCARD, "Brak karty pamięci lub nie zainicjowana");
			put(OFP_ERR_ECOPY_NODATA, "Brak danych");
			put(OFP_ERR_ECOPY_CARD_NOREADY, "Karta niegotowa");
			put(OFP_ERR_ECOPY_CANT_CLOSE, "Błąd zamykania karty");
			put(OFP_ERR_ECOPY_CANT_OPEN, "Błąd otwierania karty");
			put(OFP_ERR_IDTXT, "Błąd pliku id.txt");
			put(OFP_ERR_NOTXT, "Błąd pliku no.txt");
			put(OFP_ERR_ECOPY_FILESDB_LOAD, "Błąd odtwarzania bazy plików");
			put(OFP_ERR_CARD_PASSWORD, "Błąd hasła karty pamięci");
			put(OFP_ERR_PERMISSION_DENIED, "Brak dostępu");
			put(OFP_ERR_INVALID_ECOPY_CACHE_CRC, "Błąd Pamięci Podręcznej");
			put(OFP_ERR_INVALID_ECOPY_CACHE_DATA_CRC, "Błąd Pamięci Podręcznej");
			put(OFP_ERR_INVALID_ECOPY_CARDSDB_CRC, "Błąd bazy kart Kopii El.");
			put(OFP_ERR_INVALID_ECOPY_FILESDB_CRC, "Błąd bazy plików Kopii El.");
			put(OFP_ERR_VERIFY_ECOPY_CARD_TO_CLOSE,
					"Błąd weryfikacji kopii elektron.");
			put(OFP_ERR_VERIFY_ECOPY_FOR_OTHER_CARD,
					"Błąd weryfikacji kopii elektron.");
			put(OFP_ERR_VERIFY_ECOPY_FORMAT_ERROR,
					"Błąd formatowania karty pamięci");
			put(OFP_ERR_VERIFY_ECOPY_USD_IO_ERROR,
					"Błąd dostępu do wewnętrznej karty pamięci");
			put(OFP_ERR_VERIFY_ECOPY_BACKUP_LINE_ERROR,
					"Błąd linii wewnętrznej kopii elektron.");
			put(OFP_ERR_VERIFY_ECOPY_BACKUP_VERYF_ERROR,
					"Błąd weryfikacji wewewnętrznaj kopii elektronicznej");
			put(OFP_ERR_ECOPY_NO_CURRENT_CARD, "Brak bieżącej karty pamięci");
			put(OFP_ERR_INVALID_ECOPY_BACKUP_CRC, "Błąd stanu kopii zapasowej");
			put(OFP_ERR_INVALID_ECOPY_BACKUP_SIGN, "Błąd podpisu kopii zapasowej");
			put(OFP_ERR_INVALID_SAVE_VERYFICATION_CRC,
					"Błąd danych weryfikacji zapisu");
			put(OFP_ERR_INVALID_SAVE_VERYFICATION, "Błąd weryfikacji zapisu");
			put(OFP_ERR_INVALID_GFX_HEADER_CRC, "Błąd graficznego nagłówka wydruku");
			put(OFP_ERR_UNFINISHED_MONTH, "Niezakończony miesiąc");
			put(OFP_ERR_DATA_FROM_UNSUPORTED_DEVICE,
					"Dane z nieobsługiwanego urządzenia");
			put(OFP_ERR_INVALID_PRN_IMAGE_CRC, "Błąd grafik wydruku");
			put(OFP_ERR_INVALID_PRN_IMAGE_HEADER,
					"Błąd nieprawidłowa grafika wydruku");
			put(OFP_ERR_INVALID_IMAGE, "Błąd nieprawidłowa grafika");
			put(OFP_ERR_CANNOT_REWRITE_IMAGE, "Błąd grafika już zaprogramowana");
			put(OFP_ERR_EMPTY_ECOPY_CACHE_REQUIRED,
					"Pamięć podręczna musi być pusta");
			put(OFP_ERR_SQL_TRANSACTION, "Błąd transakcji SQL");
			put(OFP_ERR_ANIMATION_FOLDER_FULL, "Pamięć na reklamy pełna");
			put(OFP_ERR_ANIMATION_LIST_FULL, "Lista reklam pełną");
			put(OFP_ERR_ANIMATION_ECOPY_SAVE,
					"Błąd zapisu kopii elektronicznej danych animacji");
			put(OFP_ERR_PLU_DB, "Błąd bazy PLU");
			put(OFP_ERR_ANIMATION_FILE_IN_USE, "Reklama w użyciu");
			put(OFP_ERR_APP_VERSION_FORBIDEN, "Niedozwolona wersja programu");
			put(OFP_ERR_DATE_TIME_INCONSISTENCY,
					"Niezgodność daty/czasu z ostatnim zapisem w p.f.");
			// Entries like this one begin with a space, so the joined message carries two spaces
			// after the colon, e.g. "1086 :  obsługi wydruku". Anything that parses getMessage
			// output must allow for that.
			put(OFP_ERR_PRINTOUT_HANDLING_ERROR, " obsługi wydruku");
			put(OFP_ERR_PM_CRC_ERROR, " stanu pamięci chronionej");
			put(OFP_ERR_PM_DISCONNECTED, "Brak pamięci chronionej");
			put(OFP_ERR_PM_STATE, " pamięci chronionej");
			put(OFP_ERR_PM_TMP_FILE_FULL, "Brak miejsca w pliku wymiany");
			put(OFP_ERR_CONTENT_INDEX_DB, " bazy spisu treści");
			put(OFP_ERR_NO_RCP_ITEMS, "Brak pozycji na paragonie");
			put(OFP_ERR_ONL_PROC_STATE_CRC, " stanu statusu procesów");
			put(OFP_ERR_SCHEDULER_CONFIG_CRC, " konfiguracji harmonogramów");
			put(OFP_ERR_FISCALIZATION, " fiskalizacji");
			put(OFP_ERR_TPMCONNECTION, " połączenia z TPM");
			put(OFP_ERR_INVALID_DNS, " serwera DNS");
			put(OFP_ERR_NO_BUYER_TAX_ID, "Brak/błędny numer NIP nabywcy");
			put(OFP_ERR_PM_SAVE, " zapisu pamięci chronionej");
			put(OFP_ERR_PM_ACCESS_ERROR, " dostępu do pamięci chronionej");
			put(OFP_ERR_SALE_LOCK, "Blokada sprzedaży");
			put(OFP_ERR_NO_BUYER_INFO, "Brak danych nabywcy");
			put(OFP_ERR_TPM_CERTS, "Brak certyfikatów w MK");
			put(OFP_ERR_NO_BUYER_NAME, "Brak nazwy nabywcy");
			put(OFP_ERR_APP_CRC_VERIFY, "Błędna suma kontrolna programu");
			put(OFP_ERR_NO_UPD_TO_DOWNLOAD, "Brak aktualizacji do pobrania");
			put(OFP_ERR_NO_UPD_TO_INSTALL, "Brak aktualizacji do zainstalowania");
			put(OFP_ERR_NO_POWER, "Brak podłączonego zasilania");
			put(OFP_ERR_INVALID_IV_NO, " numeru faktury");
			put(OFP_ERR_CERTS_WRITE, " zapisu certyfikatów");
			put(OFP_ERR_RAM_RESETS_COUNT_LIMIT_ACHIVED,
					"Osiągnięto limit zerowań RAM");
			put(OFP_ERR_FISCALISATION_PROCESS_CLOSED,
					"Proces fiskalizacji zakończony");
			put(OFP_ERR_FISCALISATION_PROCESS_OPEN,
					"Proces fiskalizacji niezakończony");
			put(OFP_ERR_FISCAL_MEMORY_WRITE_ERROR, " zapisu do pamięci fiskalnej");
			put(OFP_ERR_MARKUP_FORBIDDEN, "Narzut zabroniony");
			put(OFP_ERR_NO_DAILY_REPORT, "Wykonaj zaległy raport dobowy");
			put(OFP_ERR_DISCOUNT_MARKUP_FORBIDDEN,
					"Obniżka/Narzut zabronion(a/y)");
			put(OFP_ERR_TICKET_ITEMS_MAX_COUNT_EXCEEDED,
					"Osiągnięto maks. liczbę pozycji biletowych");
			put(OFP_ERR_PM_PRINTOUT_IS_OPEN,
					"Wydruk z pamięci chronionej jest otwarty");
			put(OFP_ERR_PM_PRINTOUT_IS_CLOSED,
					"Wydruk z pamięci chronionej nie jest otwarty");
			put(OFP_ERR_BACKUP_CONTENT_INDEX_DB, " bazy zapasowej spisu treści");
			put(OFP_ERR_PM_FULL, " pamięć chroniona pełna");
			put(OFP_ERR_PM_VERIFY, " weryfikacji pamięci chronionej");
			put(OFP_ERR_EPAR_SERVADDR_PROGRAMM_NOT_ALLOWED,
					"Zmiana adresu serwera zablokowana");
			put(OFP_ERR_ERECEIPT_NOT_ACTIVE, "Obsługa eDokumentów nie jest aktywna");
			put(OFP_ERR_FM_APP_CRC_VERIFY, "Błędna suma kontrolna programu PF");
			put(OFP_ERR_UNKNOWN_CURRENCY_COURSE, "Nieznany kurs waluty");
			put(OFP_ERR_LACK_OF_VEHICLE_NO, "Brak nr rejestracyjnego auta");
			put(OFP_ERR_INVALID_BUS_STOP_NAME, " nazwy przystanku");
			put(OFP_ERR_INVALID_DATE_TIME, " daty/czasu");
			put(OFP_ERR_VOLTAGE_INCORRECT, "Nieprawidłowe napięcie drukarki");
			put(OFP_ERR_CONNECTION_INCORRECT, "Nieprawidłowe podłączenie drukarki");
			put(OFP_ERR_HIGH_TEMPERATURE, "Zbyt wysoka temperatura");
			put(OFP_ERR_ADDITIONAL_LINES_LENGTH,
					"Zbyt długi tekst linii dodatkowych");
			put(OFP_ERR_REDUCTION, " ulgi");
			put(OFP_ERR_REFUND_PROHIBITED, "Refundacja zabroniona");
			put(OFP_ERR_INVOICE_ALREADY_OPEN, "Faktura już rozpoczęta");
			put(OFP_ERR_PHARMACY_HANDLING_DISABLED, "Funkcje apteczne zablokowane");
			put(OFP_ERR_USHERETTE_HANDLING_DISABLED,
					"Funkcje biletowe zablokowane");
			put(OFP_ERR_NON_FISCAL_DEVICE, "Urządzenie w trybie niefiskalnym");
			put(OFP_ERR_LACK_OF_DAILY_REPORT, "Brak raportu dobowego");
			put(OFP_ERR_MF_ID_LEN_INCORRECT, "Długość ID transakcji niepoprawna");
			put(OFP_ERR_MF_ID_NOT_DIGIT, "ID transakcji nie jest liczbą");
			put(OFP_ERR_MF_ID_CHECKSUM_ERROR, "Błędna suma kontrolna ID transakcji");
			put(OFP_ERR_ERECEIPT_NOT_FOUND, "Nie znaleziono dokumentu");
			put(OFP_ERR_ERECEIPT_DEL_ERROR, "Usuwanie nie powiodło się");
			put(OFP_ERR_ERECEIPT_DOC_TYPE_NOT_ALLOWED, "Nieobsługiwany typ eDokumentu");
			put(OFP_ERR_ECREFT_TRANSACTION_OPEN, "Transakcja EFT rozpoczęta");
			put(OFP_ERR_NOVIAPI_ACTIVE_PC_SALE_DISABLED,
					"Aktywne NoviApi, sprzedaż PC zablokowana");
			put(OFP_ERR_INVALID_BAR_OR_QR_CODE, " danych kodu kreskowego lub QR");
			put(OFP_ERR_INVALID_CHARACTER, "Niedozwolony znak");
			put(OFP_ERR_CMD_NOT_ALLOWED_IN_PRN_LOCK_MODE,
					"Rozkaz zakazany w trybie blokady drukarki");
			put(OFP_ERR_INVALID_TAX_RATE_VALUE, " wartości stawki PTU");
			put(OFP_ERR_SHARED_KEY_IS_NOT_VALID, "Klucz współdzielony jest nieaktualny");
			// The embedded newline makes the message span two lines, e.g. "1129 :  modułu" then
			// "kryptoraficznego". Entries for 1130, 1127 and 1143 do the same, so single-line
			// displays and log parsers will see a break.
			put(OFP_ERR_CRYPTO_MODULE, " modułu\nkryptoraficznego");
			put(OFP_ERR_DB_INTEGRITY, " spójności\nbazy danych");
			put(OFP_ERR_LACK_OF_SHARED_KEYS, "Brak kluczy współdzielonych");
			put(OFP_ERR_CERTS_DIFFERENT_UID,
					"Niezgodny numer unikatowy w certyfikacie kasy");
			put(OFP_ERR_CERTS_DIFFERENT_NIP, "Niezgodny NIP w certyfikacie kasy");
			put(OFP_ERR_CERTS_OUT_OF_DATE, "Nieważny certyfikat kasy");
			put(OFP_ERR_CONTINOUS_DATA_ERR, " ciągłości danych");
			put(OFP_ERR_CONTINOUS_DATA_CHECK_ERR, " sprawdzenia ciągłości danych");
			put(OFP_ERR_SEND_LOGS, " wysyłania logów");
			put(OFP_ERR_CONNECTION, " połączenia");
			put(OFP_ERR_STORAGE_FULL, "Brak miejsca na dane");
			put(OFP_ERR_CASHBACK_FAILED, "Za mało gotówki w kasie");
			put(OFP_ERR_FORBIDDEN_PAYMENT, "Płatność zabroniona");
			put(OFP_ERR_FORBIDDEN_DISCOUNT, "Narzut/Obniżka zabronion(y/a)");
			put(OFP_ERR_LOGIN, " logowania");
			put(OFP_ERR_MAX_ITEMS_COUNT, "Maksymalna liczba pozycji");
			put(OFP_ERR_OPERATION_FAILED, "Operacja nieudana");
			put(OFP_ERR_DB_CORRUPTED, " uszkodzona\nbaza danych");
			put(OFP_ERR_ADMINISTRATOR_RIGHTS_REQUIRED, "Operacja wymaga zalogowanego administratora");
			put(OFP_ERR_READ_ONLY_NEED_CONFIRM, "Zakończenie trybu\npotwierdzane z serwisu");
			// The 9995 to 9999 block repeats texts already used lower down: this one matches 1005,
			// and 9996 matches 37. The codes differ even where the wording is identical.
			put(OFP_ERR_DATA, "Błąd danych");
			put(OFP_ERR_ABORT, "Operacja anulowana");
			put(OFP_ERR_IO, "Błąd I/O");
			put(OFP_ERR_COMMUNICATION, "Błąd komunikacji");
			put(OFP_ERR_FATAL, "Błąd krytyczny");
		}
	};

	/**
	 * Set only by the constructor in this class, but neither final nor private, so code in the
	 * same package can change it. getMessage follows the new value, while the superclass detail
	 * message does not. As a plain instance field it is part of the serialized form.
	 */
	int errorCode;

	/**
	 * Takes any int without range checks. Codes outside the declared sets, e.g. 0 or 52 to 57,
	 * still build a usable exception whose message is just the number. No cause is attached.
	 */
	public FiscalPrinterException(int errorCode) {
		// The text handed to the superclass is only the bare map entry, and it is null for a code
		// with no entry. getMessage is overridden below, and Throwable's getLocalizedMessage and
		// toString both go through getMessage, so this stored text does not appear in those
		// methods' output. Construction never fails on an unknown code.
		super(MessagesMap.get(errorCode));
		this.errorCode = errorCode;
	}
	
	/**
	 * Overridden so every exception of this class shows its numeric code in front of the text.
	 */
	@Override
	public String getMessage() {
		// Delegates to the static formatter so an instance and a bare code always render
		// identically. The text is computed from errorCode at call time, not cached.
		return getMessage(errorCode);
		
	}

	/**
	 * Static so a caller holding only a numeric code, with no exception, gets the same "code :
	 * text" form. Any int is accepted, including zero and negatives. These fall through to the
	 * bare-number branch unless the map has that key.
	 */
	public static String getMessage(int errorCode ) {
		// Known code: the number, " : " and the map text, so 1037 gives "1037 : Brak papieru". A
		// code with no entry gives just the number: 60 gives "60", and so do 1121 and 1122, which
		// are declared but never put into the map. The two calls read the map twice; no entry
		// holds a null value, so a present key never yields "null".
		return MessagesMap.containsKey(errorCode) 
				? errorCode + " : " + MessagesMap.get(errorCode) : Integer.toString(errorCode);
	}

        
        /**
         * Returns the raw code given to the constructor. Compare it against the constants above
         * rather than parsing getMessage, since several codes share a text: 2 and 1032, or 26 and
         * 30.
         */
        public int getErrorCode() { return errorCode; }
        
        
}
