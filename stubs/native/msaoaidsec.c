/* Stands in for the OAID security library that BaiduAdvertApi loads with System.loadLibrary("msaoaidsec"). */
